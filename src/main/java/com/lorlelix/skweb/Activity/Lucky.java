/*
 * Lists game entries fetched from the server. loadGames shows a shimmer and POSTs encrypted
 * session data, then flattens every "articals_rec" array of every ANDROID_REWARDS_APP element into
 * GameList items for LuckyAdpter in a one-column grid. Loading runs only when no VPN is detected:
 * at creation, after a pull-to-refresh delay, and through RetryLater after a network error. System
 * Back and onClickBackItem both go through handleBackPress, which counts presses in prefs and, on
 * every N-th press, may show an interstitial instead of finishing.
 */
package com.lorlelix.skweb.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Adapter.GameList;
import com.lorlelix.skweb.Adapter.LuckyAdpter;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.RequestQueueProvider;
import network.RetryLater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.session.SessionHolder;
import ads.DeviceUtils;
import ads.InterstitialAdController;

public class Lucky extends AppCompatActivity {
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout listLayout;
    TextView emptyText;
    RecyclerView recyclerView;
    /**
     * One list is reused across loads; loadGames clears it before each request, and a new adapter
     * wraps it when results arrive.
     */
    private List<GameList> games;
    private LuckyAdpter gameAdapter;
    private ShimmerFrameLayout shimmerLayout;
    private InterstitialAdController backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);

        // Passing true enables the callback at once, so system Back always goes through
        // handleBackPress instead of finishing directly.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        progressDialog =new ProgressDialog(this);
        backPressHandler =new InterstitialAdController(this,getApplicationContext());
        progressDialog.setMessage("loading....");
        progressDialog.setCancelable(false);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // listLayout wraps the list. It is hidden while loading and shown only when at least one
        // game arrives.
        listLayout = findViewById(com.lorlelix.skweb.R.id.all);
        emptyText=findViewById(R.id.emptyText);
        // Initialize items list
        games = new ArrayList<>();

        recyclerView = findViewById(R.id.reya);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(layoutManager);
        // Set up the SwipeRefreshLayout listener
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload the data after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!DeviceUtils.isVpnActive()) {
                            loadGames();
                        }

                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setEnabled(false);
                    }
                }, 1000);
            }
        });


        if (!DeviceUtils.isVpnActive()) {
            loadGames();
        }
    }

    private void loadGames() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        // The items are cleared and the list hidden before the request, so stale entries never
        // show while the shimmer runs.
        games.clear();
        listLayout.setVisibility(View.GONE);
        StringRequest stringRequest =new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        // A missing "articals_rec" array or any missing field throws, and the
                        // catch block then shows emptyText as if no games had arrived.
                        JSONArray jsonArray1=jsonObject1.getJSONArray("articals_rec");
                        for (int j =0;j<jsonArray1.length();j++){
                            JSONObject jsonObject2=jsonArray1.getJSONObject(j);
                            String video_id = jsonObject2.getString("video_id");
                            String video_title = jsonObject2.getString("video_title");
                            String video_thumbnail = jsonObject2.getString("video_thumbnail");
                            String user_id = jsonObject2.getString("user_id");
                            String activity_type = jsonObject2.getString("activity_type");
                            String point = jsonObject2.getString("points");
                            String date = jsonObject2.getString("date");
                            String time = jsonObject2.getString("time");
                            String winners = jsonObject2.getString("prize");
                            String claimers = jsonObject2.getString("winners");
                            String tomorrow = jsonObject2.getString("tomorrow");
                            String about = jsonObject2.getString("about");
                            String game_type = jsonObject2.getString("game_type");
                            String game_id = jsonObject2.getString("game_id");
                            String played = jsonObject2.getString("played");
                            String bg_img = jsonObject2.getString("bg_img");
                            jsonObject2.getString("tr").equals("1");

                            // The "prize" value goes into winners and the "winners" value into
                            // claimers, and claimers is passed before winners.
                            games.add(new GameList(video_id,video_title,video_thumbnail,user_id,activity_type,point,date,time,claimers,winners,tomorrow,about,game_type,game_id,played,bg_img));
                        }
                    }
                    // An empty result shows emptyText while listLayout stays hidden.
                    if(games.size()==0){
                        // Hide shimmer effect and show the empty text
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }else{
                        // Hide shimmer effect and show the game list
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        // A new adapter is created on each successful load, so the RecyclerView
                        // always shows the freshly parsed list.
                        gameAdapter=new LuckyAdpter(Lucky.this,games,getApplicationContext());
                        recyclerView.setAdapter(gameAdapter);
                        swipeRefresh.setEnabled(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error",error.toString());
                // Retry the request 3 s later, while the screen is open
                if (!DeviceUtils.isVpnActive()) {
                    // Each failure schedules another attempt through RetryLater, so repeated
                    // failures keep retrying as long as no VPN is detected.
                    RetryLater.after(Lucky.this, Lucky.this::loadGames);
                }
                swipeRefresh.setEnabled(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                API api = new API();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(api);
                jsonObject.addProperty("method_name", "game1312");
                jsonObject.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("dcheck",DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                params.put("data",API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // Add the request to the RequestQueue
        RequestQueueProvider.getQueue(this).add(stringRequest);
    }


    public void onClickBackItem(View view) {
        handleBackPress();
    }

    /**
     * The counter starts at 1 and is tested before it is incremented. With a backcount of "3":
     * presses with stored values 1 and 2 finish, and the press with stored value 3 shows the ad
     * when backpress is "1". A non-numeric backcount throws NumberFormatException, and "0" throws
     * ArithmeticException.
     */
    public void handleBackPress() {

        SharedPreferences preferences = getSharedPreferences("backpress", MODE_PRIVATE);
        int back = preferences.getInt("back", 1);
        int backCount = back + 1;
        if (back % Integer.parseInt(SessionHolder.appData.getBackcount()) == 0) {
            if (SessionHolder.appData.getBackpress().equals("1")) {
                // Here the screen is not finished by this method; what happens after the ad is up
                // to InterstitialAdController.
                backPressHandler.showAdForNetwork("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }
        // finish() does not stop this method, so the incremented count is saved on every press,
        // including those that close the screen.
        SharedPreferences preferences1 = getSharedPreferences("backpress", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences1.edit();
        editor.putInt("back", backCount);
        editor.apply();
    }
}
