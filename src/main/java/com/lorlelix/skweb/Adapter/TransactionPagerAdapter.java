/*
 * Supplies pager pages by position, creating a new fragment whenever FragmentPagerAdapter asks,
 * with the page count fixed at construction.
 */
package com.lorlelix.skweb.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorlelix.skweb.Fragment.Frag_History;
import com.lorlelix.skweb.Fragment.Frag_Redeem;

/**
 * Two-page pager. Position 0 is Frag_History and position 1 is Frag_Redeem.
 */
public class TransactionPagerAdapter extends FragmentPagerAdapter {
    Context context;
    int pageCount;

    /**
     * pageCount is kept unchanged for getCount; 2 shows both pages and 1 only the history page.
     */
    public TransactionPagerAdapter(Context context, FragmentManager fm, int pageCount) {
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment for that position is already in
        // the manager, so each call builds a new instance.
        switch (position) {
            case 0:
                return new Frag_History();
            case 1:
                return new Frag_Redeem();
            default:
                // Only positions 0 and 1 produce a fragment, so pageCount should not exceed 2.
                return null;
        }
    }


    @Override
    public int getCount() {
        return pageCount;
    }
}
