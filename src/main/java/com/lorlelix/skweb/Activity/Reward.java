/*
 * Loads the signed-in user's reward history from the server and shows it as a one-column list,
 * with a shimmer placeholder while the request runs and a redeem area that opens Transaction. The
 * first time the fragment becomes visible to the user, setUserVisibleHint checks the network and
 * VPN state and may call loadRewards. loadRewards clears the shared rewardList, posts an encrypted
 * request, and parses the reply into RewardList rows, then notifies the adapter. The views it
 * toggles are set in onCreateView, so that must run first. Failed requests are retried through
 * RetryLater unless a VPN is active.
 */
package com.lorlelix.skweb.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Adapter.PaymentAdpeter;
import com.lorlelix.skweb.Adapter.RewardList;
import com.lorlelix.skweb.R;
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

public class Reward extends Fragment {

    /**
     * Created in onCreateView and given to the adapter; loadRewards clears and refills this same
     * list, then notifies the adapter.
     */
    private List<RewardList> rewardList;
    private PaymentAdpeter adapter;
    private ShimmerFrameLayout shimmerLayout;
    TextView emptyText;
    TextView totalText;
    View rootView;
    RecyclerView recyclerView;

    /**
     * Set to true after the first visible attempt, even when it was offline or skipped for a VPN,
     * so later visibility changes never start another load.
     */
    boolean dataLoaded = false;
    /**
     * Redeem area that opens Transaction; kept hidden until a response has been parsed.
     */
    ConstraintLayout withdrawLayout;

    private void loadRewards() {
        // clear old data to avoid duplication / leftovers
        rewardList.clear();

        // show shimmer and hide real data/UI
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        withdrawLayout.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);

        // The endpoint comes from Javaaescipher.decrypt(); the form fields come from getParams
        // below.
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response_H", response);
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("ANDROID_REWARDS_APP");
                            // Each outer element holds user-level fields plus an articals_rec
                            // array with one entry per reward row.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                JSONArray jsonArray = jsonObject.getJSONArray("articals_rec");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject_new = jsonArray.getJSONObject(j);
                                    // pnumber and upiid are read from the outer element, so every
                                    // row built from that element carries the same values; an
                                    // element with 3 records gives 3 rows with one pnumber.
                                    String pnumber = jsonObject.getString("pnumber");
                                    String upiid = jsonObject.getString("upiid");
                                    String video_id = jsonObject_new.getString("video_id");
                                    String video_title = jsonObject_new.getString("video_title");
                                    String video_thumbnail = jsonObject_new.getString("video_thumbnail");
                                    String user_id = jsonObject_new.getString("user_id");
                                    String activity_type = jsonObject_new.getString("activity_type");
                                    String points = jsonObject_new.getString("points");
                                    String date = jsonObject_new.getString("date");
                                    String time = jsonObject_new.getString("time");
                                    rewardList.add(new RewardList(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time, pnumber, upiid));
                                }
                                // Checked for each outer element, so a single element with no
                                // records shows the empty text even when other elements added
                                // rows; the code after the loop still runs.
                                if (jsonArray.length() == 0) {
                                    // hide shimmer and show empty text
                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            }
                            // Called once, after every row has been added, instead of once per
                            // row.
                            adapter.notifyDataSetChanged();

                            // hide shimmer and show real content
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            withdrawLayout.setVisibility(View.VISIBLE);
                            totalText.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // Retries 3 s later, while the fragment is added, while no VPN is detected. With a
                // VPN active the failure is only logged.
                if (!DeviceUtils.isVpnActive()) {
                    RetryLater.after(Reward.this, Reward.this::loadRewards);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                API api = new API();
                JsonElement element = new Gson().toJsonTree(api);
                JsonObject jsonObject = (JsonObject) element;
                jsonObject.addProperty("method_name", "reward_list");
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
        // Volley runs the request in the background and delivers both listeners on the main
        // thread, where the view changes above are made.
        RequestQueueProvider.getQueue(getActivity()).add(stringRequest);
    }

    /**
     * Reports true only when there is an active network that is connected. It needs an attached
     * activity because the service is looked up through getActivity().
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.earniing_frag, container, false);

        rewardList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rvContacts);
        totalText = rootView.findViewById(R.id.extext);
        shimmerLayout = rootView.findViewById(R.id.shimmerLayout);
        emptyText = rootView.findViewById(R.id.emptyText);
        withdrawLayout = rootView.findViewById(R.id.cl_redeem);

        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new PaymentAdpeter(getActivity(), rewardList, getContext());
        recyclerView.setAdapter(adapter);

        // An empty session token brings up the same warning dialog that is used when a VPN is
        // active.
        if (SessionHolder.userData.getToken().equals("")) {
            showVpnWarning();
        }

        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Transaction.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Each resume with an active VPN shows the warning again. A resume never reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DeviceUtils.isVpnActive()) {
            showVpnWarning();
        }
    }

    /**
     * Only the first call with isVisibleToUser true does any work; the flag below blocks every
     * later call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!dataLoaded) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(getActivity(), "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
                } else {
                    if(!DeviceUtils.isVpnActive()){
                        loadRewards();
                    }
                }
                // Set in all three branches, so the toast for a missing connection appears at most
                // once and there is no automatic retry later.
                dataLoaded = true;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it; here it dismisses without leaving the
     * screen.
     */
    public void showVpnWarning() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("Account at the risk!");
        alertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        alertDialog.setConfirmText("OK");
        alertDialog.setCancelable(false);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();

            }
        });
        alertDialog.show();
    }
}
