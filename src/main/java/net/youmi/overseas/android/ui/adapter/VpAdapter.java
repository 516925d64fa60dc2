/*
 * Supplies the record tabs' pages to a ViewPager from a fixed list of list fragments, one per
 * position.
 */
package net.youmi.overseas.android.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import net.youmi.overseas.android.ui.fragment.YoumiUserTaskRecordListFragment;

/**
 * The record tabs' pages. The list fragments rely on setUserVisibleHint, so the pager keeps that
 * behaviour.
 */
public class VpAdapter extends FragmentPagerAdapter {
    public final List<YoumiUserTaskRecordListFragment> fragments;

    @SuppressWarnings("deprecation")
    public VpAdapter(FragmentManager fm, List<YoumiUserTaskRecordListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when fm holds no fragment for the position, so
        // replacing list entries later leaves pages that already exist unchanged.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
