/*
 * Builds the recharge tabs from two parallel arrays, a title and a colour per position; each page
 * is a ColorPageFragment.
 */
package com.garriro.farmsnow;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The recharge screen's tabs: one page each, titled from string resources. */
public class RechargePagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.tab_mobile, R.string.tab_dth, R.string.tab_data_card};
    /**
     * Must have as many entries as TITLES, because getCount counts TITLES but getItem indexes
     * COLORS.
     */
    private static final int[] COLORS = {R.color.red_inactive, R.color.blue_inactive, R.color.green_inactive};

    private final Context context;

    public RechargePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 1 gives a blue_inactive page under the tab_dth title.
        return ColorPageFragment.newInstance(COLORS[position]);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resolved through the context on each call, so titles follow the current locale.
        return context.getString(TITLES[position]);
    }
}
