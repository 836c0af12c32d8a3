/*
 * Connects ItemClickSupport's row taps to the main screen's drawer handling.
 */
package com.garriro.farmsnow;

import com.garriro.farmsnow.ui.MainactivityBottom;

/** A tapped drawer row runs that row's action. */
public class DrawerItemClickListener implements ItemClickSupport.OnItemClickListener {

    private final MainactivityBottom activity;

    public DrawerItemClickListener(MainactivityBottom activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        // The position is an adapter position, so it indexes the drawer's item list directly.
        MainactivityBottom.selectDrawerItem(activity, position);
    }
}
