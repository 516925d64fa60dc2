/*
 * Shows the user's reward-point history as a list, fetched from the backend the first time the
 * page becomes visible. onCreateView builds the views and an empty list. setUserVisibleHint starts
 * the fetch, and onViewCreated calls it again so it can run once the view exists. loadRewards
 * posts an encrypted form built in getParams and flattens the nested JSON reply into rewardList.
 * It then swaps the shimmer placeholder for either the list or the empty view, and on an error it
 * may call loadRewards again.
 */
package com.lorlelix.skweb.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.lorlelix.skweb.Adapter.RewardPointAdapter;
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

public class Frag_Redeem extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    private List<RewardPointList> rewardList;
    private RewardPointAdapter adapter;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Set once the first visible call has been handled, so later visibility changes do not fetch
     * again. It is set even when an active VPN skipped the fetch, and it belongs to the instance,
     * so recreating the view does not reset it.
     */
    boolean loaded = false;
    private TextView emptyView;
    ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_menu_item, container, false);
        rewardList=new ArrayList<>();
        shimmerLayout= rootView.findViewById(R.id.shimmer_container);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyView = rootView.findViewById(R.id.emptyView);
        progressBar=rootView.findViewById(R.id.progressBar2);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    /** A first tab is told it is visible before its view exists: it loads once the view is made. */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        // rootView stays null until onCreateView runs, and loadRewards needs the list and views
        // made there, so an early hint is ignored until onViewCreated repeats it.
        if (isFragmentVisible_ && !loaded && rootView != null) {

            if (!DeviceUtils.isVpnActive()) {
                loadRewards();
            }
            loaded = true;
        }
    }

    /** The backend method whose history this list shows: the user's redeem history. */
    protected String historyMethod() {
        return "user_rewads_point2";
    }

    private void loadRewards() {
        // Clearing first keeps a retried load from appending the same rows a second time.
        rewardList.clear();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Expected reply: an object whose ANDROID_REWARDS_APP array holds objects,
                    // each with a user_rewads_point array of entries carrying eight string fields.
                    // Entries from every outer element go into one flat list, so outer elements
                    // holding 3 and 2 entries give 5 rows.
                    JSONArray userArray = obj.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userDetail = userArray.getJSONObject(i);
                        JSONArray reward = userDetail.getJSONArray("user_rewads_point");

                        for (int k = 0; k < reward.length(); k++) {
                            JSONObject jsonObject = reward.getJSONObject(k);
                            // getString throws if any of the eight keys is missing, which jumps to
                            // the catch below. Rows added before that entry stay in rewardList,
                            // but no adapter is set.
                            String video_id = jsonObject.getString("video_id");
                            String video_title = jsonObject.getString("video_title");
                            String video_thumbnail = jsonObject.getString("video_thumbnail");
                            String user_id = jsonObject.getString("user_id");
                            String activity_type = jsonObject.getString("activity_type");
                            String points = jsonObject.getString("points");
                            String date = jsonObject.getString("date");
                            String time = jsonObject.getString("time");
                            RewardPointList rewardPointList = new RewardPointList(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time);
                            rewardList.add(rewardPointList);
                        }


                    }
                    // A new adapter is made only for a non-empty result. With zero rows the empty
                    // view is shown and the RecyclerView keeps whatever adapter it already had.
                    if (rewardList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter = new RewardPointAdapter(getActivity(), rewardList, getContext());
                        recyclerView.setAdapter(adapter);
                    }
                    // The shimmer is stopped and hidden on both the empty and non-empty outcome.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);


                } catch (Exception e) {
                    // An unreadable reply only hides the shimmer: the empty view is left as it was
                    // and no retry is scheduled, unlike a network error.
                    e.printStackTrace();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure sends the same request again after a pause, if this page is still
                // open, unless a VPN is active when the error arrives.
                Log.d("error", error.toString());
                // retry the request
                if(!DeviceUtils.isVpnActive()) {
                    RetryLater.after(Frag_Redeem.this, Frag_Redeem.this::loadRewards);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so phone, token and timestamp
                // are read at send time, and each retried request reads them again. The fields of
                // a new API object form the base JSON, and addProperty replaces any base field
                // with the same name. The whole JSON string is encrypted and sent as the single
                // form field data.
                Map<String, String> params = new HashMap<>();

                API api = new API();
                Gson gson = new Gson();
                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                // historyMethod() picks the backend method. An override changes only which history
                // is asked for, while the reply parsing above stays the same.
                jsonObject.addProperty("method_name", historyMethod());
                jsonObject.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };

        // The queue is taken from the activity, so the fragment must still be attached when a load
        // or retry starts.
        RequestQueueProvider.getQueue(getActivity()).add(stringRequest);
    }
}
