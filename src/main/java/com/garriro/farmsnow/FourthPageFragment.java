package com.garriro.farmsnow;

/** The fourth page of the main screen: a colour page. */
public class FourthPageFragment extends ColorPageFragment {
}
