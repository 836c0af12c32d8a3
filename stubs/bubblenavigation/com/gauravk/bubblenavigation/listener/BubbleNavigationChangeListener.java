/*
 * Stand-in for the bottom navigation library (com.gauravk.bubblenavigation), which no registry
 * serves: only what this app calls.
 */
package com.gauravk.bubblenavigation.listener;

import android.view.View;

/** Told which item of the bar was tapped, and its position. */
public interface BubbleNavigationChangeListener {

    void onNavigationChanged(View view, int position);
}
