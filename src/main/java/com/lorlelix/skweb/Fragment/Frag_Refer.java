/*
 * Hosts two tabbed pages, an invite page and the referral history, in a ViewPager bound to a
 * TabLayout that takes its tab labels from the adapter's titles.
 */
package com.lorlelix.skweb.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlelix.skweb.R;

import java.util.ArrayList;
import java.util.List;

public class Frag_Refer extends androidx.fragment.app.Fragment {

    private void setupPager(ViewPager viewPager) {
        ReferPagerAdapter adapter;
        // The child fragment manager makes the pages belong to this fragment. With the
        // single-argument constructor, the pager calls setUserVisibleHint on a page when it
        // becomes the selected one, which is what starts Frag_ReferList's first load.
        adapter = new ReferPagerAdapter(getChildFragmentManager());
        // Tab order follows call order: position 0 is the invite page and position 1 is the
        // history.
        adapter.addFragment(new Frag_Invite(), "Refer & Earn");
        adapter.addFragment(new Frag_ReferList(), "Referral History");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_invite_pager, container, false);
        ViewPager viewPager = v.findViewById(R.id.viewpager);
        setupPager(viewPager);


        TabLayout tabLayout = v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    static class ReferPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both lists grow only through addFragment, so index i of one always matches index i of
         * the other. getItem and getPageTitle throw for a position outside them.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReferPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(@NonNull Fragment fragment, @NonNull String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
