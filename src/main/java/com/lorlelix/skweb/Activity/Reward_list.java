/*
 * Shows one category of reward records, chosen by the "title" intent extra, in a two-column grid.
 * onResume reloads the list on every resume when a connection is available and no VPN is detected.
 * Each load first drops any pending retry on retryHandler and clears the list, then posts an
 * encrypted "reward_list2" request that sends the title as "type". Back presses are counted in
 * SharedPreferences, and every Nth press may show an interstitial instead of finishing. The VPN
 * warning dialog closes the activity when confirmed.
 */
package com.lorlelix.skweb.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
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
import com.lorlelix.skweb.Adapter.PayListAdpeter;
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
import ads.InterstitialAdController;
import app.session.SessionHolder;

public class Reward_list extends AppCompatActivity {
    private List<RewardList> rewardList;
    private PayListAdpeter adapter;
    private ShimmerFrameLayout shimmerLayout;
    TextView emptyText;
    RecyclerView recyclerView;

    /**
     * Read once in onCreate and captured by each load and retry; it is null when the intent has no
     * "title" extra.
     */
    String title;
    /**
     * Created in onCreate and used only on the counted back presses.
     */
    private InterstitialAdController adManager;

    /** Holds the pending retry of the list. A new load drops it, so a resume adds no second retry loop. */
    private final Handler retryHandler = new Handler();

    private void loadRewards(final String title) {
        // Passing null removes every pending callback and message on this handler, not one
        // specific retry.
        retryHandler.removeCallbacksAndMessages(null);
        rewardList.clear();

        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        // Hides both the grid and the empty text so a reload starts from the loading state,
        // whatever the previous result was.
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response_R", response);

                        try {
                            JSONObject jsonObject1 = new JSONObject(response);

                            JSONArray jsonArray1 = jsonObject1.getJSONArray("ANDROID_REWARDS_APP");

                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                JSONArray jsonArray = jsonObject.getJSONArray("articals_rec");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject_new = jsonArray.getJSONObject(j);
                                    // total_point of the outer element is passed as the first
                                    // RewardList argument, the slot Reward fills with video_id.
                                    String total_point = jsonObject.getString("total_point");
                                    String pnumber = jsonObject.getString("pnumber");
                                    String upiid = jsonObject.getString("upiid");
                                    String video_title = jsonObject_new.getString("video_title");
                                    String video_thumbnail = jsonObject_new.getString("video_thumbnail");
                                    String user_id = jsonObject_new.getString("user_id");
                                    String activity_type = jsonObject_new.getString("activity_type");
                                    String points = jsonObject_new.getString("points");
                                    String date = jsonObject_new.getString("date");
                                    String time = jsonObject_new.getString("time");

                                    rewardList.add(new RewardList(total_point, video_title, video_thumbnail, user_id, activity_type, points, date, time, pnumber, upiid));
                                }

                                // Checked for each outer element, as in Reward; the grid is still
                                // made visible after the loop.
                                if (jsonArray.length() == 0) {
                                    shimmerLayout.stopShimmer();
                                    shimmerLayout.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            }

                            adapter.notifyDataSetChanged();

                            // The grid is shown even when no rows were added, next to the empty
                            // text if that was revealed.
                            recyclerView.setVisibility(View.VISIBLE);
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);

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
                if (!DeviceUtils.isVpnActive()) {
                    // Retries 3 s later, while the screen is open and no VPN is detected. It
                    // reuses the title captured for this call.
                    RetryLater.after(retryHandler, Reward_list.this, () -> loadRewards(title));
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                API api = new API();
                Gson gson = new Gson();
                JsonElement element = gson.toJsonTree(api);
                JsonObject jsonObject = (JsonObject) element;
                jsonObject.addProperty("method_name", "reward_list2");
                jsonObject.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                // Gson's addProperty stores a null title as JSON null, so the key is still sent.
                jsonObject.addProperty("type", title);
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());

                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // The queue is looked up with this activity as the context.
        RequestQueueProvider.getQueue(this).add(stringRequest);

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The counter starts at 1 and the value stored is always one more than the value read. With
     * backcount "3", the reads go 1, 2, 3: the first two presses finish, and the third shows the
     * ad when backpress is "1" or finishes otherwise. The count persists across launches. A
     * non-numeric backcount makes parseInt throw, and "0" makes the modulo throw.
     */
    public void handleBackPress() {
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor editor;
        sharedpreferences = getSharedPreferences("backpress", Context.MODE_PRIVATE);
        int pressCount = sharedpreferences.getInt("back", 1);
        int count = pressCount + 1;


        if (pressCount % Integer.parseInt(SessionHolder.appData.getBackcount()) == 0) {
            if (SessionHolder.appData.getBackpress().equals("1")) {
                // This branch does not call finish itself.
                adManager.showAdForNetwork("yes");
            } else {
                finish();
            }

        } else {
            finish();
        }

        // Runs after any branch, so the counter goes up on every back press, including the ones
        // that finish.
        editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", count);
        editor.apply();

    }

    /**
     * Not cancelable; confirming it both dismisses the dialog and finishes this activity.
     */
    public void showVpnWarning() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("Account at the risk!");
        alertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        alertDialog.setConfirmText("OK");
        alertDialog.setCancelable(false);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                Reward_list.this.finish();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);

        adManager = new InterstitialAdController(this, getApplicationContext());

        // An enabled callback takes the place of the default back behaviour, so the screen closes
        // only through handleBackPress.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


        rewardList = new ArrayList<>();
        recyclerView = findViewById(R.id.rvContacts);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyText = findViewById(R.id.emptyText);

        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PayListAdpeter(this, rewardList, getApplicationContext());
        recyclerView.setAdapter(adapter);


        title = getIntent().getStringExtra("title");

        // An empty session token shows the warning, which closes the screen once confirmed.
        if (SessionHolder.userData.getToken().equals("")) {
            showVpnWarning();
        }
    }

    /**
     * Loads on every resume, which covers both the first display and returning from another
     * screen. With a VPN active there is no load, and the warning is shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        } else {
            if (!DeviceUtils.isVpnActive()) {
                loadRewards(title);
            }
        }

        if (DeviceUtils.isVpnActive()) {
            showVpnWarning();
        }
    }

    /**
     * Sends a view click through the same counted back handling as the system back gesture.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }
}
