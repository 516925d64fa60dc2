/*
 * Loads a list of games from an encrypted POST endpoint and shows them in a single-column
 * RecyclerView, with a shimmer placeholder while waiting and an empty-state text on failure.
 * onCreate wires the views, registers the back handler and the how-to adapter, then calls
 * loadGames unless a VPN is active. The response listener flattens the server's nested arrays into
 * the shared games list and swaps which layouts are visible, while a network error schedules
 * another loadGames. A tap on the how-to area opens BottomSheetHow, which reads howToAdapter from
 * this activity. The back-press counter lives in the "backpress" preferences file, which Checkin
 * also reads and writes.
 */
package com.lorlelix.skweb.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Adapter.GameAdpter;
import com.lorlelix.skweb.Adapter.GameList;
import com.lorlelix.skweb.Adapter.HowtoAdpter;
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

public class Activity_Games extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayout listLayout;
    private GameAdpter gameAdapter;
    /**
     * Created once in onCreate and cleared at the start of every load, so retries and refreshes
     * rebuild it instead of appending; each new GameAdpter receives this same list object.
     */
    private List<GameList> games;
    private ShimmerFrameLayout shimmerLayout;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefresh;
    TextView emptyText;
    private InterstitialAdController adController;
    /**
     * Filled by initSteps and handed to howToAdapter, so initSteps must run before that adapter is
     * built.
     */
    ArrayList<String> steps;
    /**
     * BottomSheetHow fetches this field through getActivity(), so it has to be set before the
     * sheet can be shown.
     */
    HowtoAdpter howToAdapter;
    ConstraintLayout howToLayout;

    /**
     * Shows the shimmer, hides the list and how-to areas, then queues one POST request whose
     * listeners decide which view ends up visible; the body is built in getParams.
     */
    private void loadGames() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        // Without this clear, a second load after a retry or refresh would show every game twice.
        games.clear();
        howToLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        String Url = Javaaescipher.decrypt();
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            // A missing "ANDROID_REWARDS_APP" key throws JSONException here and
                            // goes straight to the catch block.
                            JSONArray dataArray = obj.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject dataobj = dataArray.getJSONObject(i);
                                // Each outer entry has its own "articals_rec" array, and games
                                // from all entries are flattened into one list. If any key is
                                // missing, parsing stops and the catch shows the empty text.
                                JSONArray gameArray = dataobj.getJSONArray("articals_rec");

                                for (int j = 0; j < gameArray.length(); j++) {
                                    JSONObject game = gameArray.getJSONObject(j);

                                    // Values reach GameList only by argument position, so the
                                    // constructor order below decides each field; winners is
                                    // passed before prize.
                                    String id = game.getString("video_id");
                                    String title = game.getString("video_title");
                                    String thumbnail = game.getString("video_thumbnail");
                                    String userId = game.getString("user_id");
                                    String activityType = game.getString("activity_type");
                                    String points = game.getString("points");
                                    String date = game.getString("date");
                                    String time = game.getString("time");
                                    String prize = game.getString("prize");
                                    String winners = game.getString("winners");
                                    String tomorrow = game.getString("tomorrow");
                                    String about = game.getString("about");
                                    String gameType = game.getString("game_type");
                                    String gameId = game.getString("game_id");
                                    String played = game.getString("played");
                                    String bgImg =game.getString("bg_img");
                                    // "tr" must be present, but its value does not filter the list
                                    game.getString("tr").equals("1");
                                    games.add(new GameList(id,title, thumbnail,userId,activityType,points,date,time,winners,prize,tomorrow,
                                            about,gameType,gameId,played,bgImg));
                                }

                            }
                            // Reached when every outer entry holds an empty "articals_rec" array;
                            // the list area stays hidden and only the empty text appears.
                            if (games.size() == 0) {
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                            else{
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                                howToLayout.setVisibility(View.VISIBLE);
                                // A fresh adapter is built on every successful load instead of
                                // notifying the previous one.
                                gameAdapter = new GameAdpter(Activity_Games.this, games,getApplicationContext());
                                recyclerView.setAdapter(gameAdapter);
                                swipeRefresh.setEnabled(false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // The shimmer keeps running while the retry waits, and loadGames starts it
                        // again anyway.
                        Log.d("error",error.toString());
                        // Each failed request starts another full load 3 s later, while the screen
                        // is open, as long as no VPN is active.
                        if(! DeviceUtils.isVpnActive()) {
                            RetryLater.after(Activity_Games.this, Activity_Games.this::loadGames);
                        }
                        swipeRefresh.setEnabled(false);
                    }
                })
        {

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> prm = new HashMap<>();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "game");
                jsonObject.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                // the request body is sent encrypted
                prm.put("data", API.encrypt(jsonObject.toString()));
                return prm;
            }
        };
        RequestQueueProvider.getQueue(Activity_Games.this).add(stringRequest);
    }

    /**
     * Replaces the list on each call with three fixed labels for the how-to sheet.
     */
    public void initSteps() {
        steps = new ArrayList<>();
        steps.add("Step 1");
        steps.add("Step 2");
        steps.add("Step 3");
    }


    /**
     * Reads the stored press count (default 1), decides from it, then saves count + 1. With
     * backcount "3": stored 1 finishes and saves 2, stored 2 finishes and saves 3, and stored 3
     * gives 3 % 3 == 0, so if backpress is "1" an ad is shown and 4 is saved. backcount must parse
     * to a non-zero integer: a non-number throws NumberFormatException and 0 makes the modulo
     * throw ArithmeticException.
     */
    public void handleBackPress() {
        SharedPreferences preferences = getSharedPreferences("backpress", MODE_PRIVATE);
        int count = preferences.getInt("back", 1);
        int Click = count;
        Click++;
        // every "backcount"-th back press may show an ad instead of closing
        int frequancy = Integer.parseInt(SessionHolder.appData.getBackcount());
        if (count % frequancy == 0) {
            if (SessionHolder.appData.getBackpress().equals("1")) {
                // The activity is not finished on this branch; anything after the ad is left to
                // adController.
                adController.showAdForNetwork("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }
        // The counter is saved on every branch, including the ad branch, so the next press no
        // longer lands on a multiple.
        SharedPreferences.Editor editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", Click);
        editor.apply();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamelist_layut);
        // Built before the back callback is registered, so handleBackPress always finds a
        // controller.
        adController = new InterstitialAdController(Activity_Games.this, getApplicationContext());
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        // Tying the callback to this activity's lifecycle replaces default back handling with the
        // ad-counting logic.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading....");
        progressDialog.setCancelable(false);
        shimmerLayout = findViewById(R.id.shimmerEffect);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        listLayout = findViewById(com.lorlelix.skweb.R.id.all);
        emptyText = findViewById(R.id.emptyview);
        howToLayout = findViewById(R.id.howto);
        games = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 gives a single column, so each game gets a full-width row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Handler() binds to the main looper here. After a 1000 ms delay it
                        // reloads only if no VPN is active, and the refresh indicator is cleared
                        // in both cases.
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
                }
        );
        initSteps();
        howToAdapter = new HowtoAdpter(steps, Activity_Games.this);
        // Each tap on the how-to area opens a new bottom sheet.
        howToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHowTo();
            }
        });

        // When a VPN is active, no request is made and the views stay as the layout inflated them.
        if (!DeviceUtils.isVpnActive()) {
            loadGames();
        }
    }

    public void showHowTo() {
        // A new fragment instance is shown under the tag "BottomSheetHow" on each call.
        BottomSheetHow bottomSheetHow = new BottomSheetHow();
        bottomSheetHow.show(getSupportFragmentManager(), "BottomSheetHow");
    }




    /**
     * Declared static so the framework can recreate the fragment without an outer Activity_Games
     * instance. It still relies on that activity through getActivity().
     */
    public static class BottomSheetHow extends BottomSheetDialogFragment {
        ImageView closeButton;
        TextView titleText;
        RecyclerView recyclerView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
            closeButton = view.findViewById(com.lorlelix.skweb.R.id.close);
            titleText = view.findViewById(R.id.titleText);
            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The cast throws ClassCastException if this sheet is hosted by any activity other
            // than Activity_Games.
            recyclerView.setAdapter(((Activity_Games) getActivity()).howToAdapter);
            titleText.setText("Earn Coins By Playing Games?");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }

    }

    /**
     * The View parameter gives it a click-handler signature; it uses the same counting logic as
     * the system back press.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }
}
