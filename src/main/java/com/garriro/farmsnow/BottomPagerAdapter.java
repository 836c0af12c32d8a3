/*
 * Supplies the main screen's fragments to the ViewPager from a list that the caller builds and
 * keeps.
 */
package com.garriro.farmsnow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The pages of the main screen, in the order of the bottom bar's items. */
public class BottomPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> pages;

    public BottomPagerAdapter(ArrayList<Fragment> pages, FragmentManager fragmentManager) {
        // With this behaviour only the shown page reaches the resumed state; the pages beside it
        // stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
        // later changes to the list do not replace pages already made.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
