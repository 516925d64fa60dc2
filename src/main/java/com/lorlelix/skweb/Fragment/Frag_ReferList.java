/*
 * Fetches and lists the user's referrals the first time the page becomes visible. It uses the same
 * request and reply format as the reward history, but asks for the referral list and also sends
 * the user's refer code. setUserVisibleHint lets the first load run only after a connectivity
 * check and a VPN check. loadReferrals posts the encrypted form, and the reply's nested entries
 * are flattened into referList and shown through ReferAdapter. A shimmer placeholder shows while
 * waiting, and an empty view shows when there are no rows.
 */
package com.lorlelix.skweb.Fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Adapter.ReferAdapter;
import com.lorlelix.skweb.Adapter.RewardPointList;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.ApiRequest;
import network.RequestQueueProvider;
import network.RetryLater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.DeviceUtils;
import app.session.SessionHolder;

public class Frag_ReferList extends Fragment {
    RecyclerView recyclerView;
    private List<RewardPointList> referList;
    private ReferAdapter adapter;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Set after the first visible call whether the fetch ran or was skipped for no network or an
     * active VPN. Later visibility changes never fetch again for this instance.
     */
    boolean loaded = false;
    private TextView emptyView;
    private RecyclerView.LayoutManager layoutManager;
    ProgressBar progressBar;
    View rootView;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_menu_list, container, false);
        referList = new ArrayList<>();
        emptyView = rootView.findViewById(R.id.emptyView);
        progressBar = rootView.findViewById(R.id.progressBar2);
        recyclerView = rootView.findViewById(R.id.recyclerView2);
        shimmerLayout = rootView.findViewById(R.id.shimmer_container);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // The load reads referList and shimmerLayout, which onCreateView sets, so it relies on the
        // visibility hint arriving after the view has been made.
        if (isFragmentVisible_ && !loaded) {

            if (!isNetworkAvailable()) {
                // With no connection the user only gets a short toast. loaded is still set below,
                // so no fetch follows once the connection returns.
                Toast.makeText(
                        getActivity(),
                        "Connect to internet and try again!",
                        Toast.LENGTH_SHORT).show();

            } else if(!DeviceUtils.isVpnActive()) {
                loadReferrals();
            }

            loaded = true;
        }
    }


    /**
     * True only when an active network exists and reports itself connected. The system service is
     * taken from the activity, so the fragment must be attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadReferrals() {
        // Cleared so that a retry after an error starts from an empty list rather than adding the
        // same referrals twice.
        referList.clear();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response_H", response);
                //processing the response
                try {
                    JSONObject obj = new JSONObject(response);
                    // The reply is read with the same keys as the reward history:
                    // ANDROID_REWARDS_APP holds objects, each with a user_rewads_point array whose
                    // entries become RewardPointList rows. One outer element with 4 entries, for
                    // example, gives 4 rows.
                    JSONArray userArray = obj.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userDetail = userArray.getJSONObject(i);
                        JSONArray reward = userDetail.getJSONArray("user_rewads_point");

                        for (int k = 0; k < reward.length(); k++) {
                            JSONObject jsonObject = reward.getJSONObject(k);
                            // A missing key makes getString throw into the catch below. Rows
                            // parsed before that entry remain in referList but are never shown.
                            String video_id = jsonObject.getString("video_id");
                            String video_title = jsonObject.getString("video_title");
                            String video_thumbnail = jsonObject.getString("video_thumbnail");
                            String user_id = jsonObject.getString("user_id");
                            String activity_type = jsonObject.getString("activity_type");
                            String points = jsonObject.getString("points");
                            String date = jsonObject.getString("date");
                            String time = jsonObject.getString("time");
                            RewardPointList rewardPointList = new RewardPointList(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time);
                            referList.add(rewardPointList);
                        }
                    }
                    // A new ReferAdapter is made only when rows exist. With none, the empty view
                    // appears and the RecyclerView keeps any earlier adapter.
                    if (referList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter = new ReferAdapter(getActivity(), referList, getContext());
                        recyclerView.setAdapter(adapter);
                    }
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                } catch (Exception e) {
                    // An unreadable reply hides the shimmer and nothing more: no empty view and no
                    // retry, unlike a network error.
                    e.printStackTrace();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // retry the request after a pause, if this page is still open
                if(!DeviceUtils.isVpnActive()) {
                    RetryLater.after(Frag_ReferList.this, Frag_ReferList.this::loadReferrals);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so session values and the timestamp
                // are read at send time, and again on each retry. A new API object's fields form
                // the base JSON, and addProperty overwrites any base field with the same name. The
                // encrypted JSON string travels as the single form field data.
                Map<String, String> params = new HashMap<>();

                API api = new API();
                Gson gson = new Gson();
                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                jsonObject.addProperty("method_name", "user_refer_list");
                jsonObject.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                // The refer code from the session and the method name user_refer_list are the only
                // parts of this payload that differ from the reward-history request.
                jsonObject.addProperty("refer_code", SessionHolder.userData.getReferCode());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };

        // The queue comes from the activity, so the fragment must still be attached when the load
        // or a retry starts.
        RequestQueueProvider.getQueue(getActivity()).add(stringRequest);
    }

}
