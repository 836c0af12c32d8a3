/*
 * Forwards taps on the bubble bottom bar to the pager. BottomNavigationPageListener carries
 * changes back the other way, so the bar and the pager stay in step.
 */
package com.garriro.farmsnow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garriro.farmsnow.ui.MainactivityBottom;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

/** A tapped bottom item shows the page of the same position. */
public class BottomNavigationChangeListener implements BubbleNavigationChangeListener {

    /**
     * The pager whose page follows the bar.
     */
    private final ViewPager viewPager;

    public BottomNavigationChangeListener(MainactivityBottom activity, ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onNavigationChanged(View view, int position) {
        // true scrolls smoothly to the page instead of jumping; bar items and pages share one
        // position order.
        viewPager.setCurrentItem(position, true);
    }
}
