/*
 * Runs the fruit game full-screen in landscape. It stores the screen size, preferences and context
 * in GameConfig's static fields and hands drawing to a GamePanel. When a game ends, the panel
 * calls submitScore, which posts the score together with the game_id from the launching intent and
 * a stored gsm_id. Every outcome of that request ends in onBackPressed: success, parse failure or
 * network error. onBackPressed passes the exit to the interstitial ad controller instead of
 * finishing directly.
 */
package com.lorlelix.skweb.Games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.ApiRequest;
import network.RequestQueueProvider;

import app.prefs.SharedPrefsStore;
import app.session.SessionHolder;

import ads.DeviceUtils;
import ads.InterstitialAdController;

import engine.GameConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FruitGame extends Activity {
    private InterstitialAdController adManager;
    String gameId;
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate. requestWindowFeature has to come before
        // setContentView, which runs last.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //get the screen size

        DisplayMetrics dm = new DisplayMetrics();

        // Fills dm with the default display's pixel size, which is copied into GameConfig before
        // the panel is built.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        adManager = new InterstitialAdController(this, getApplicationContext());

        // Null if the intent has no game_id; submitScore sends it as given.
        gameId = getIntent().getStringExtra("game_id");

        //define the screen size in the GameConfig

        GameConfig.screenWidth = dm.widthPixels;

        GameConfig.screenHeight = dm.heightPixels;

        //construct the shared prefs object.

        GameConfig.prefs = getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);

        //set the content view of the activity as the game panel

        setContentView(new GamePanel(this));

    }

    @Override
    public void onBackPressed() {
        // Back is handed to the ad controller with "yes" instead of the default finish.
        adManager.finishOrDismiss("yes");
    }

    public void submitScore(String score) {


        SharedPrefsStore sharedPreferences = new SharedPrefsStore(this, "referrer", Context.MODE_PRIVATE);

        // gsm_id is read from the referrer preferences and falls back to "1" if it was never
        // stored.
        String token = sharedPreferences.get("gsm_id", "1");


        ApiRequest stringRequest = new ApiRequest(com.android.volley.Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray articles = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                            // onBackPressed runs once per array element. Two elements call it
                            // twice; an empty array leaves the activity open.
                            for (int i = 0; i < articles.length(); i++) {
                                JSONObject user = articles.getJSONObject(i);

                                user.getString("status");

                                onBackPressed();


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            onBackPressed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        Log.d("error", error.toString());
                        onBackPressed();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                Gson gson = new Gson();
                API api = new API();

                JsonObject requestJson = (JsonObject) gson.toJsonTree(api);

                // game is fixed to fruit. score arrives as a string and is sent unchanged.
                requestJson.addProperty("method_name", "game_score_8757");
                requestJson.addProperty("score", score);
                requestJson.addProperty("gsm_token", token);
                requestJson.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                requestJson.addProperty("game_id", gameId);
                requestJson.addProperty("game", "fruit");
                requestJson.addProperty("dcheck", DeviceUtils.isEmulator());
                requestJson.addProperty("token", SessionHolder.userData.getToken());

                params.put("data", API.encrypt(requestJson.toString()));

                return params;
            }
        };

        RequestQueueProvider.getQueue(this).add(stringRequest);


    }

}
