package com.garriro.farmsnow;

/** The second page of the main screen: a colour page. */
public class SecondPageFragment extends ColorPageFragment {
}
