/*
 * Inflates the home page and fills two lists: a vertical list of three cards and a four-column
 * grid of eleven feature names.
 */
package com.lorlelix.skweb.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.Adapter.ListAdapter;
import com.lorlelix.skweb.Adapter.FeatureGridAdapter;
import com.lorlelix.skweb.R;

import java.util.Arrays;

/**
 * Home's first page: the earning cards and the grid of features. Both adapters call back into the
 * Home activity that hosts this page.
 */
public class Frag_Home extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        RecyclerView cards = view.findViewById(R.id.rv_cards);
        cards.setLayoutManager(new LinearLayoutManager(getContext()));
        // getActivity() is passed as the adapters' context, so this fragment must be hosted by
        // Home for the casts in FeatureGridAdapter to succeed.
        cards.setAdapter(new ListAdapter(Arrays.asList("Survey", "Play Time", "App Task"), getActivity()));
        RecyclerView grid = view.findViewById(R.id.rv_grid);
        // Four columns over eleven names give three rows, the last one holding three cells.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Each string is a routing key in FeatureGridAdapter and must match its case label
        // exactly, spelling included.
        grid.setAdapter(new FeatureGridAdapter(Arrays.asList("Spin Wheel", "Daily Checkin", "Lucky Draw", "Survey",
                "App Task", "Leaderbord", "Rate us", "Watch Video", "Games", "Offers", "Weekly Leaderbord"), getActivity()));
        return view;
    }
}
