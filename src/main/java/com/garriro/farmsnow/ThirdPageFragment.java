package com.garriro.farmsnow;

/** The third page of the main screen: a colour page. */
public class ThirdPageFragment extends ColorPageFragment {
}
