/*
 * Pager adapter backed by a list of fragments: addFragment appends a page, and getItem and
 * getCount read that list, so page positions follow insertion order.
 */
package com.lorlelix.skweb.Utlis;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationHellper extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public BottomNavigationHellper(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment f) {
        fragments.add(f);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
