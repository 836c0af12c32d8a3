/*
 * Carries page changes to the bubble bottom bar, whether they come from a swipe or from
 * setCurrentItem, the reverse direction of BottomNavigationChangeListener.
 */
package com.garriro.farmsnow;

import androidx.viewpager.widget.ViewPager;

import com.garriro.farmsnow.ui.MainactivityBottom;
import com.gauravk.bubblenavigation.BubbleNavigationLinearView;

/** A page shown in the pager marks the bottom item of the same position. */
public class BottomNavigationPageListener extends ViewPager.SimpleOnPageChangeListener {

    /**
     * The bar whose active item follows the pager.
     */
    private final BubbleNavigationLinearView navigationView;

    public BottomNavigationPageListener(MainactivityBottom activity, BubbleNavigationLinearView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection is handled; the scroll and state callbacks keep
        // SimpleOnPageChangeListener's empty bodies.
        navigationView.setCurrentActiveItem(position);
    }
}
