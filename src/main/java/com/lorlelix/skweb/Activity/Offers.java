/*
 * Shows the user's reward-point entries, which it fetches from the server when the screen opens.
 * onCreate sets up the views and the back handling. It then calls loadOffers, but only when a
 * network is connected and no VPN is active. loadOffers clears the shared rewardList, starts the
 * shimmer placeholder and queues an encrypted POST request. Its response listener flattens the
 * nested JSON arrays into RewardPointList rows, then shows either the empty text or a new
 * OffersAdpter. Its error listener schedules loadOffers to run again through RetryLater, unless a
 * VPN is active.
 */
package com.lorlelix.skweb.Activity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Adapter.OffersAdpter;
import com.lorlelix.skweb.Adapter.RewardPointList;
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

public class Offers extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private RecyclerView.LayoutManager layoutManager;
    private OffersAdpter adapter;

    private TextView emptyText;
    /**
     * The same list instance is handed to each new adapter and is cleared at the start of every
     * load, so it always holds the rows of the latest load only.
     */
    private List<RewardPointList> rewardList;
    private ShimmerFrameLayout shimmerLayout;



    private void loadOffers() {
        // Clearing first stops a retried load from adding a second copy of rows that were already
        // parsed.
        rewardList.clear();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);

        ApiRequest request = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response_H", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // A missing key, or a missing field in any entry, throws here or in the loop
                    // below and lands in the catch. In that case rows parsed before the failure
                    // stay in rewardList, but neither the empty text nor the adapter is updated.
                    JSONArray jsonarray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject ANDROID_REWARDS_APP = jsonarray.getJSONObject(i);
                        JSONArray user_rewads_point = ANDROID_REWARDS_APP.getJSONArray("user_rewads_point");

                        // The inner loop flattens the nested arrays: outer elements holding 3 and
                        // 2 entries give 5 rows.
                        for (int j = 0; j < user_rewads_point.length(); j++) {
                            JSONObject item = user_rewads_point.getJSONObject(j);
                            String video_id = item.getString("video_id");
                            String title = item.getString("video_title");
                            String thumbnail = item.getString("video_thumbnail");
                            String userId = item.getString("user_id");
                            String activityType = item.getString("activity_type");
                            String points = item.getString("points");
                            String date = item.getString("date");
                            String time = item.getString("time");


                            // The argument order matters: the values go into RewardPointList in
                            // the order of their keys.
                            rewardList.add(new RewardPointList(video_id, title, thumbnail, userId, activityType, points, date, time));
                        }

                    }

                    // The check runs only after every outer element has been read, so the empty
                    // text appears only when no element held any entry.
                    if (rewardList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        // Each successful, non-empty load builds a new adapter instead of
                        // notifying the previous one.
                        adapter = new OffersAdpter(Offers.this, rewardList,getApplicationContext());
                        recyclerView.setAdapter(adapter);
                    }


                    // The shimmer is hidden on both the success path and the parse-failure path.
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("error", volleyError.toString());
                // Every failure sends the whole request again 3 s later, while the screen is
                // open. Only an active VPN stops the cycle.
                if (DeviceUtils.isVpnActive()) {
                } else {
                    RetryLater.after(Offers.this, Offers.this::loadOffers);
                }
            }
        }) {
            // Volley calls this when it builds the request body. It starts from the serialized
            // fields of a new API object, adds the session, location and device-check fields, and
            // sends the whole object encrypted under the single form key "data".
            // SessionHolder.userData must already be set, or the session reads throw.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();

                // The cast assumes that API serializes to a JSON object and not to a primitive or
                // an array.
                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                jsonObject.addProperty("method_name", "offer_list");
                jsonObject.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("refer_code", SessionHolder.userData.getReferCode());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());

                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        RequestQueueProvider.getQueue(this).add(request);
    }


    /**
     * Returns false when there is no active network and when the active one reports that it is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        // Back presses go to finishScreen, which is the same path the onClickBackItem view handler
        // takes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishScreen();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);

        rewardList = new ArrayList<>();
        emptyText = findViewById(R.id.emptyint);
        progressBar = findViewById(R.id.progressBar2);
        recyclerView = findViewById(R.id.rev);

        shimmerLayout = findViewById(R.id.shimmer_view_container);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);


        // With no network the screen only shows a toast: there is no load and no retry. With a VPN
        // active it returns silently. Either way the list stays empty.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        } else {
            if (DeviceUtils.isVpnActive()){
                return;
            }
            loadOffers();
        }


    }


    public void finishScreen() {
        finish();
    }

    /**
     * The public void method with a single View parameter matches the signature Android needs for
     * a click handler named in a layout.
     */
    public void onClickBackItem(View view){
        finishScreen();
    }
}
