/*
 * Shows one lucky-draw round passed in through Intent extras, lets the user join it by watching a
 * rewarded ad, and lists the round's winners. On each resume, unless the game type is "url" or an
 * ad flow has begun, it asks the server for the join status of game_id, and the first such
 * response also starts one winners request. Both requests post a single encrypted "data" form
 * field built from an API object plus session fields. A join tap runs initAds, which starts the
 * Helium SDK and loads the "lucky" placement; this activity's listener callbacks then show the ad
 * and, on reward, switch the join button to its joined look. Back presses are counted in shared
 * preferences to decide when the exit interstitial controller takes over.
 */
package com.lorlelix.skweb.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrotix.android.sdk.bannerview.BannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chartboost.heliumsdk.HeliumInitializationOptions;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Adapter.DrawAdapter;
import com.lorlelix.skweb.Adapter.RewardPointList;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.RequestQueueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.LoadingDialog;
import app.session.SessionHolder;
import app.session.SignatureHasher;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.BannerAdManager;
import ads.DeviceUtils;
import ads.InterstitialAdController;

public class Game_Info extends AppCompatActivity implements HeliumFullscreenAdListener {
    ImageView icon, banner;
    TextView title, sub_title, about, joinStatusText, joinMessage;
    CardView joinedCard;
    /**
     * Filled from Intent extras in onCreate; gameType and gameId go into the requests and choose
     * the game to launch, while titles, sub_titles, abouts, img and bg_img fill the header views.
     */
    String img, bg_img, titles, abouts, id, duration, videoId, screen, point, url, sub_titles, gameType, gameId;

    ConstraintLayout joinLayout;
    /**
     * Set by the first join-status response so that checkJoinStatus starts fetchWinners at most
     * once per screen; the winner button calls fetchWinners directly and does not check this flag.
     */
    Boolean winnersFetched = false;
    TextView emptyView;
    Button winnerButton;
    ProgressBar progressBar;
    /**
     * Created only when the SDK reports a successful start, so it is null until then; each later
     * join tap creates a new one.
     */
    private HeliumRewardedAd rewardedAd;
    /**
     * Cleared by initAds, after which onResume no longer calls checkJoinStatus for the rest of
     * this screen's life.
     */
    Boolean showRewarded = true;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private InterstitialAdController exitHelper;

    private DrawAdapter adapter;
    private List<RewardPointList> rewardPoints;

    private LoadingDialog loadingDialog;

    @Override
    public void onAdClicked(@NonNull String s) {
        // The user has interacted with the rewarded ad.
    }


    @Override
    public void onAdShown(@NonNull String s, @Nullable ChartboostMediationAdException e) {
// The rewarded ad has been shown on screen.
    }

    @Override
    public void onAdImpressionRecorded(@NonNull String s) {
        // An impression has been recorded for the ad.
    }

    /**
     * Called when load() finishes. On failure it dismisses the loading dialog and shows a toast;
     * on success it sets gameId as the ad's custom data before showing it, so the reward is tied
     * to this round's id.
     */
    @Override
    public void onAdCached(@NonNull String placementName,
                           @NonNull String loadId,
                           @Nullable Map<String, String> winningBidInfo,
                           @Nullable ChartboostMediationAdException exception) {

        if (exception != null) {
            loadingDialog.dismiss();
            Toast.makeText(Game_Info.this, "No ads available try again later!", Toast.LENGTH_SHORT).show();
            Log.d("ChartM", "Ad cache failed for placement: " + loadId + " reason: " + exception.getChartboostMediationError());
        } else {
            loadingDialog.dismiss();
            rewardedAd.setCustomData(gameId);
            rewardedAd.show();
            rewardedAd.clearLoaded();
            Log.d("ChartM", "Ad cached for placement: " + loadId);

        }
    }

    /**
     * Applies the same joined look that checkJoinStatus uses for status "1", but locally and
     * without asking the server; the join button stops taking clicks.
     */
    @Override
    public void onAdRewarded(@NonNull String s) {
        loadingDialog.dismiss();

        joinedCard.setVisibility(View.VISIBLE);
        joinLayout.setBackgroundResource(com.lorlelix.skweb.R.drawable.button_background_primary_free_join);
        joinStatusText.setText("JOINED");
        joinLayout.setClickable(false);
        joinMessage.setText("Wao! You joined this lucky draw round");
    }

    @Override
    public void onAdClosed(@NonNull String s, @Nullable ChartboostMediationAdException e) {
        // The rewarded ad has been dismissed from screen.
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorlelix.skweb.R.layout.activity_game_info);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The exit ad controller has to exist before any back press can reach handleBackPress.
        initExitHelper();
        initBackPressHandler();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);

        banner = findViewById(com.lorlelix.skweb.R.id.banner);
        icon = findViewById(com.lorlelix.skweb.R.id.icon);
        title = findViewById(com.lorlelix.skweb.R.id.title);
        joinStatusText = findViewById(com.lorlelix.skweb.R.id.join_status);
        sub_title = findViewById(R.id.description);
        about = findViewById(com.lorlelix.skweb.R.id.about);
        joinLayout = findViewById(com.lorlelix.skweb.R.id.joinLayout);
        joinMessage = findViewById(com.lorlelix.skweb.R.id.joinMessage);
        joinedCard = findViewById(com.lorlelix.skweb.R.id.joinedCard);
        // A joined round is played from the joined card; game_type names the game, game_id the round.
        joinedCard.setOnClickListener(v -> playGame());
        recyclerView = findViewById(com.lorlelix.skweb.R.id.recyclerView);
        LinearLayout adView = findViewById(com.lorlelix.skweb.R.id.ad_view);
        BannerView bannerView = findViewById(com.lorlelix.skweb.R.id.banner_view);
        winnerButton = findViewById(com.lorlelix.skweb.R.id.b1);
        emptyView = findViewById(com.lorlelix.skweb.R.id.empty_text_view);

        // Created before any request so fetchWinners can clear and refill it.
        rewardPoints = new ArrayList<>();

        loadingDialog = new LoadingDialog(this, false);

        progressBar = findViewById(R.id.progressBar2);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        BannerAdManager bannerAdManager = new BannerAdManager(this, adView, bannerView);
        bannerAdManager.loadBanner();

        CollapsingToolbarLayout collapsingToolbar = findViewById(com.lorlelix.skweb.R.id.toolbar_layout);
        toolbar.setNavigationIcon(getResources().getDrawable(com.lorlelix.skweb.R.drawable.ic_back_button, null));
        // onBackPressed goes through the dispatcher, so the toolbar arrow reaches the callback
        // from initBackPressHandler and shares the counted exit logic.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Kept hidden until checkJoinStatus or onAdRewarded confirms a join.
        joinedCard.setVisibility(View.GONE);
        winnerButton.setOnClickListener(v -> {
            // When a VPN is reported the tap does nothing and the button stays visible.
            if (!DeviceUtils.isVpnActive()) {
                fetchWinners();
            }
        });

        img = getIntent().getStringExtra("img");
        bg_img = getIntent().getStringExtra("bg_img");
        titles = getIntent().getStringExtra("title");
        abouts = getIntent().getStringExtra("about");
        id = getIntent().getStringExtra("id");
        duration = getIntent().getStringExtra("dur");
        videoId = getIntent().getStringExtra("video_id");
        screen = getIntent().getStringExtra("screen");
        point = getIntent().getStringExtra("point");
        url = getIntent().getStringExtra("url");
        sub_titles = getIntent().getStringExtra("sub_title");
        gameType = getIntent().getStringExtra("game_type");
        gameId = getIntent().getStringExtra("game_id");

        collapsingToolbar.setTitle(titles);
        title.setText(titles);
        sub_title.setText(sub_titles);
        // The about text is HTML; Html.fromHtml turns its markup into styled text.
        about.setText(Html.fromHtml(abouts));

        Glide.with(this).
                load(bg_img).
                apply(new RequestOptions()).
                into(banner);
        Glide.with(this).
                load(img).
                apply(new RequestOptions()).
                into(icon);

        // A join tap starts the rewarded-ad flow and, at the same time, subscribes to the "lucky"
        // messaging topic; the subscription outcome is only logged.
        joinLayout.setOnClickListener(v -> {
            initAds();
            FirebaseMessaging.getInstance().subscribeToTopic("lucky")
                    .addOnCompleteListener(task -> {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        Log.d(SignatureHasher.TAG, msg);
                    });
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning from a game refreshes the join
        // state.
        if (!DeviceUtils.isVpnActive() && !gameType.equals("url") && showRewarded) {
            checkJoinStatus();
        }
    }

    /**
     * Posts a winner_list request for this game type and round and shows the returned entries. The
     * button is hidden first and stays hidden on every outcome. The list is cleared before the
     * request, so each fetch replaces the earlier results instead of adding to them.
     */
    public void fetchWinners() {
        winnerButton.setVisibility(View.GONE);
        rewardPoints.clear();
        progressBar.setVisibility(View.VISIBLE);
        // The endpoint is the value returned by Javaaescipher.decrypt(), the same one
        // checkJoinStatus posts to.
        StringRequest request = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject root = new JSONObject(response);
                    // Each draw holds its own user_rewads_point array, and all of them are merged
                    // into one list: two draws with 3 and 2 entries give 5 rows.
                    JSONArray drawArray = root.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < drawArray.length(); i++) {
                        JSONObject drawObj = drawArray.getJSONObject(i);
                        JSONArray pointsArray = drawObj.getJSONArray("user_rewads_point");

                        for (int j = 0; j < pointsArray.length(); j++) {
                            JSONObject pointObj = pointsArray.getJSONObject(j);

                            String newId = pointObj.getString("id");
                            String newTitle = pointObj.getString("title");
                            String newThumbnail = pointObj.getString("thumbnail");
                            String newUserId = pointObj.getString("user_id");
                            String newActivityType = pointObj.getString("activity_type");
                            String newPoints = pointObj.getString("points");
                            String newDate = pointObj.getString("date");
                            String newTime = pointObj.getString("time");

                            rewardPoints.add(new RewardPointList(
                                    newId,
                                    newTitle,
                                    newThumbnail,
                                    newUserId,
                                    newActivityType,
                                    newPoints,
                                    newDate,
                                    newTime
                            ));
                        }
                    }
                    // No entries at all shows the empty text in place of the recycler.
                    if (rewardPoints.size() == 0) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        winnerButton.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        winnerButton.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // A new adapter is bound on each successful fetch over the shared
                        // rewardPoints list.
                        adapter = new DrawAdapter(Game_Info.this, rewardPoints, getApplicationContext());
                        recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    winnerButton.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                winnerButton.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> info = new HashMap<>();
                Gson gSon = new Gson();
                JsonObject object = (JsonObject) gSon.toJsonTree(new API());
                object.addProperty("method_name", "winner_list");
                object.addProperty("game", gameType);
                object.addProperty("phone", SessionHolder.userData.getPhone());
                object.addProperty("token", SessionHolder.userData.getToken());
                object.addProperty("dcheck", DeviceUtils.isEmulator());
                object.addProperty("game_id", gameId);
                object.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                info.put("data", API.encrypt(object.toString()));
                return info;
            }
        };

        RequestQueueProvider.getQueue(this).add(request);
    }

    /** Starts the game that game_type names ("fruit" or "piano"), which submits its score for game_id. */
    private void playGame() {
        // Any other game type, "url" for example, gives null, and the tap does nothing.
        Class<?> game = "fruit".equals(gameType) ? com.lorlelix.skweb.Games.FruitGame.class
                : "piano".equals(gameType) ? com.lorlelix.skweb.Games.PianoActivity.class : null;
        if (game != null) {
            startActivity(new android.content.Intent(this, game).putExtra("game_id", gameId));
        }
    }

    private void initExitHelper() {
        exitHelper = new InterstitialAdController(
                this,
                getApplicationContext()
        );
    }

    /**
     * Starts the rewarded-ad flow. It shows the loading dialog, turns off the resume-time status
     * check, sets the consent flags and the user's token as the ad user id, then starts the SDK.
     * The dialog is dismissed later by onAdCached or onAdRewarded. If the SDK fails to start, only
     * a log line is written.
     */
    public void initAds() {
        showRewarded = false;
        loadingDialog.show();
        // Set up the Helium SDK
        HeliumSdk.setSubjectToGDPR(true);
        HeliumSdk.setCCPAConsent(false);

        // Optionally provide user ID
        HeliumSdk.setUserIdentifier(SessionHolder.userData.getToken());

        // Start Helium with default initialization options
        HeliumInitializationOptions heliumOptions = new HeliumInitializationOptions();

        HeliumSdk.start(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", heliumOptions, new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(@Nullable Error error) {
                if (error != null) {
                    Log.d("ChartM", "Chartboost Mediation SDK failed to initialize. Reason: " + error.getMessage());
                } else {
                    // This activity is both the context and the fullscreen listener, so onAdCached
                    // and onAdRewarded above receive this ad's events.
                    rewardedAd = new HeliumRewardedAd(Game_Info.this, "lucky", Game_Info.this);
                    // Load ads.
                    rewardedAd.load();

                    Log.d("ChartM", "Chartboost Mediation SDK initialized successfully");
                }
            }

        });
    }

    private void initBackPressHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Counts back presses across launches in the "backpress" preferences. When the count is a
     * multiple of the server's back count and backpress is "1", the exit goes through exitHelper;
     * in all other cases the screen just finishes. For example, with a back count of 3, presses 3,
     * 6 and 9 go to the controller. How uses the same preference file, so both screens advance one
     * shared count.
     */
    public void handleBackPress() {
        String back = "backpress";
        SharedPreferences prefs = getSharedPreferences(back, MODE_PRIVATE);
        // Starts at 1 when nothing is stored yet, so the first press counts as 1.
        int c = prefs.getInt("back", 1);
        if (c % Integer.parseInt(SessionHolder.appData.getBackcount()) == 0) {
            if (SessionHolder.appData.getBackpress().equals("1")) {
                exitHelper.finishOrDismiss("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }
        // The count is advanced only after the decision, so the stored value is the number of the
        // next press.
        c++;

        SharedPreferences.Editor back_editor = getSharedPreferences(back, MODE_PRIVATE).edit();
        back_editor.putInt("back", c);
        back_editor.apply();
    }

    /**
     * Posts get_piano_rank for this round and reads each draw's status. "1" shows the joined card
     * and locks the join button; any other value restores the JOIN NOW look. With several draws
     * the last one decides the final look. The first draw processed also starts fetchWinners once,
     * when no VPN is reported.
     */
    public void checkJoinStatus() {
        loadingDialog.show();
        StringRequest uploadRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject root = new JSONObject(response);
                    JSONArray drawArray = root.getJSONArray("ANDROID_REWARDS_APP");

                    // Loop through each draw object in the array
                    for (int i = 0; i < drawArray.length(); i++) {
                        JSONObject drawObj = drawArray.getJSONObject(i);
                        String status = drawObj.getString("status");
                        if (status.equals("1")) {
                            loadingDialog.dismiss();
                            joinedCard.setVisibility(View.VISIBLE);
                            joinLayout.setBackgroundResource(com.lorlelix.skweb.R.drawable.button_background_primary_free_join);
                            joinStatusText.setText("JOINED");
                            joinLayout.setClickable(false);
                            joinMessage.setText("Wao! You joined this lucky draw round");
                        } else {
                            joinedCard.setVisibility(View.GONE);
                            joinLayout.setBackgroundResource(com.lorlelix.skweb.R.drawable.button_background_primary_free);
                            joinStatusText.setText("JOIN NOW");
                            joinLayout.setClickable(true);
                            loadingDialog.dismiss();
                        }
                        // Check if winners have already been fetched, to prevent further calls
                        if (!winnersFetched && !DeviceUtils.isVpnActive()) {
                            winnersFetched = true; // Set it to true to avoid further calls
                            // Call fetchWinners to get winners list once
                            fetchWinners();
                        }
                    }
                    // An empty draw array dismisses it too.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                loadingDialog.dismiss();
            }
        }) {
            // Uses the same encrypted "data" envelope as fetchWinners, but sends a fixed version
            // number of 45 in place of the game type.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> info = new HashMap<>();
                Gson gSon = new Gson();
                JsonObject object = (JsonObject) gSon.toJsonTree(new API());
                object.addProperty("method_name", "get_piano_rank");
                object.addProperty("version", 45);
                object.addProperty("phone", SessionHolder.userData.getPhone());
                object.addProperty("token", SessionHolder.userData.getToken());
                object.addProperty("dcheck", DeviceUtils.isEmulator());
                object.addProperty("game_id", gameId);
                object.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                info.put("data", API.encrypt(object.toString()));
                return info;
            }
        };

        RequestQueueProvider.getQueue(this).add(uploadRequest);
    }
}
