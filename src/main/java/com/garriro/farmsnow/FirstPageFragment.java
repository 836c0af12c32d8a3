package com.garriro.farmsnow;

/** The first page of the main screen: a colour page. */
public class FirstPageFragment extends ColorPageFragment {
}
