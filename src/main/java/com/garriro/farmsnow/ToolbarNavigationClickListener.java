/*
 * Opens the main screen's side drawer when the toolbar's navigation icon is pressed.
 */
package com.garriro.farmsnow;

import android.view.Gravity;
import android.view.View;

import com.garriro.farmsnow.ui.MainactivityBottom;

/** The toolbar's navigation icon opens the drawer. */
public class ToolbarNavigationClickListener implements View.OnClickListener {

    private final MainactivityBottom activity;

    public ToolbarNavigationClickListener(MainactivityBottom activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // START is the left edge in left-to-right layouts and the right edge in right-to-left
        // ones; drawerLayout must be set before the first tap.
        activity.drawerLayout.openDrawer(Gravity.START);
    }
}
