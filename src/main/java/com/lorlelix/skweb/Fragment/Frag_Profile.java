/*
 * Shows the session user's name, email and picture once when the view is built, and rewrites only
 * the points on every resume, so a change made on another page appears when the user comes back.
 * Every value is read from SessionHolder.userData. The menu titles go as a fixed list to
 * PMenuAdpter along with the hosting activity.
 */
package com.lorlelix.skweb.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlelix.skweb.Adapter.PMenuAdpter;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.UserData;

import java.util.Arrays;

import app.session.SessionHolder;

/**
 * Home's last page: the user's name, points and picture, and the profile menu.
 */
public class Frag_Profile extends Fragment {

    /**
     * Kept as a field because onResume writes to it; onCreateView assigns it, and a fragment's
     * view is created before it resumes.
     */
    private TextView pointsText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profile, container, false);
        // Read only here for name, email and picture, so those stay as they were until the view is
        // built again.
        UserData user = SessionHolder.userData;
        ((TextView) view.findViewById(R.id.profile_name)).setText(user.getName());
        ((TextView) view.findViewById(R.id.profile_email)).setText(user.getEmail());
        pointsText = view.findViewById(R.id.profile_points);
        Glide.with(this).load(user.getPic()).placeholder(R.drawable.placeholder)
                .into((ImageView) view.findViewById(R.id.profile_image));
        RecyclerView menu = view.findViewById(R.id.rv_menu);
        menu.setLayoutManager(new LinearLayoutManager(getContext()));
        menu.setAdapter(new PMenuAdpter(Arrays.asList("Help & Faq", "History", "Contact Us", "Privacy Policy",
                "Terms & Conditions", "Youtube Channel", "Instagram Page", "Telegram Channel"), getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are the one value read again on every resume, because they can change while
        // another page is showing.
        pointsText.setText(SessionHolder.userData.getPoints());
    }
}
