/*
 * Runs a 15-day check-in screen: a five-column grid of day labels plus a header showing how many
 * days are done, taken from SessionHolder. showClaimDialog either claims directly through
 * claimCheckin or sends the user to a bonus link, depending on app settings and the user's video
 * count. claimCheckin posts an encrypted request and, on success, writes the new counts into the
 * session, refreshes the grid and header, and opens a result dialog. Confirming a result shows an
 * interstitial, and confirming a success also subscribes to the "checkin" push topic. Back presses
 * share the "backpress" counter with Activity_Games.
 */
package com.lorlelix.skweb.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Adapter.Checkin_Adapter;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.ApiRequest;
import network.RequestQueueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.session.SignatureHasher;
import app.session.SessionHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.DeviceUtils;
import ads.InterstitialAdController;

public class Checkin extends AppCompatActivity {
    /**
     * Holds the labels "1" to "15", matching the 15 days in the header text.
     */
    ArrayList<String> days;
    RecyclerView recyclerView;
    Checkin_Adapter checkinAdapter;
    TextView checkinText;
    private InterstitialAdController adController;
    /**
     * Overwritten from the session at each confirm in the claim dialog; it keeps 0 until then.
     */
    int videosWatched = 0;

    public void initDays() {
        days = new ArrayList<>();
        days.add("1");
        days.add("2");
        days.add("3");
        days.add("4");
        days.add("5");
        days.add("6");
        days.add("7");
        days.add("8");
        days.add("9");
        days.add("10");
        days.add("11");
        days.add("12");
        days.add("13");
        days.add("14");
        days.add("15");
    }


    /**
     * The confirm button picks the path: a bonus link of "xxx" claims at once, and otherwise the
     * user's video count decides between opening the link and showing a warning. Cancel only
     * closes the dialog.
     */
    public void showClaimDialog() {
        SweetAlertDialog claimDialog = new SweetAlertDialog(Checkin.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        claimDialog.setTitleText("Checkin");
        claimDialog.setContentText("Claim your daily checkin Coins.");
        claimDialog.setCancelable(false);
        claimDialog.setCustomImage(R.drawable.checkinimage);
        claimDialog.setConfirmButtonBackgroundColor(getResources().getColor(com.lorlelix.skweb.R.color.colorPrimary));
        claimDialog.setCancelButtonBackgroundColor(getResources().getColor(R.color.red));
        claimDialog.setCancelText("Cancel");
        claimDialog.setConfirmText("Ok");
        claimDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                claimDialog.dismiss();
                // "xxx" means no bonus link is configured, so the checkin is claimed directly
                if (SessionHolder.appData.getBonuslink().equals("xxx")) {
                    claimCheckin();
                } else {
                    // Throws NumberFormatException if the stored video value is not an integer.
                    // For example, "3" passes the check below and opens the link, while "5" shows
                    // the warning.
                    videosWatched = Integer.parseInt(SessionHolder.userData.getVideo());
                    if (videosWatched <= 4) {
                        // The URL is the bonus link with the user's refer code appended directly,
                        // with no separator added.
                        DeviceUtils.openUrl(Checkin.this, SessionHolder.appData.getBonuslink() + SessionHolder.userData.getReferCode());
                    } else {
                        // The first argument is the literal "success", not "1", so
                        // showResultDialog takes its warning branch.
                        showResultDialog("success", "Opps!", "Please watch minimum 2 videos to get daily checkin coins");
                    }
                }
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                claimDialog.dismiss();
            }
        }).show();
    }

    /**
     * Only a first argument of exactly "1" gives the success dialog; any other value, including
     * server failure codes, gives the warning dialog. Both dialogs are non-cancelable and show an
     * ad on confirm.
     */
    public void showResultDialog(String success, String message, final String message1) {
        if (success.equals("1")) {
            SweetAlertDialog resultDialog1 = new SweetAlertDialog(Checkin.this, SweetAlertDialog.SUCCESS_TYPE);
            resultDialog1.setTitleText(message);
            resultDialog1.setContentText(message1);
            resultDialog1.setCancelable(false);
            resultDialog1.setConfirmButtonBackgroundColor(getResources().getColor(com.lorlelix.skweb.R.color.colorPrimary));
            resultDialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    adController.showAdForNetwork("no");
                    // A subscription is requested on every confirmed success, and its outcome is
                    // only logged.
                    FirebaseMessaging.getInstance().subscribeToTopic("checkin")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    String msg = "Subscribed";
                                    if (!task.isSuccessful()) {
                                        msg = "Subscribe failed";
                                    }
                                    Log.d(SignatureHasher.TAG, msg);

                                }
                            });
                    resultDialog1.dismiss();
                }
            }).show();
        } else {
            SweetAlertDialog resultDialog = new SweetAlertDialog(Checkin.this, SweetAlertDialog.WARNING_TYPE);
            resultDialog.setTitleText(message);
            resultDialog.setContentText(message1);
            resultDialog.setCancelable(false);
            resultDialog.setConfirmButtonBackgroundColor(getResources().getColor(com.lorlelix.skweb.R.color.colorPrimary));
            resultDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    adController.showAdForNetwork("no");
                    resultDialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the check-in request. Both the response
     * path and the error path dismiss that dialog. Every entry in the response array is handled,
     * and each successful entry updates the session and the screen.
     */
    public void claimCheckin() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("loading");
        dialog.show();
        String Url = Javaaescipher.decrypt();
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            JSONArray dataArray = obj.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataobj = dataArray.getJSONObject(i);
                                // A missing key in an entry throws, skips the remaining entries,
                                // and lands in the catch block.
                                String success = dataobj.getString("success");
                                String message = dataobj.getString("msg");
                                String checksCompleted = dataobj.getString("checks");
                                String coins = dataobj.getString("chk_done");
                                if (success.equals("1")) {
                                    SessionHolder.userData.setChecks(checksCompleted);
                                    SessionHolder.userData.setChk_done(coins);
                                    showResultDialog(success, "Congratulation", message);
                                    // Refreshes the grid and the header from the new session values.
                                    checkinAdapter.notifyDataSetChanged();
                                    // The header shows the server's "checks" string, so the grid
                                    // and the header both reflect the values just stored in the
                                    // session.
                                    checkinText.setText(checksCompleted + "/" + "15 Days Checkin Challenge Completed");
                                } else {
                                    showResultDialog(success, "Opps!", message);
                                }

                            }
                            // Dismissed only after all entries are handled, so the progress dialog
                            // stays over the result dialogs until the loop ends.
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            dialog.dismiss();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // Errors are only logged; unlike the game list, nothing is retried.
                        Log.d("error", error.toString());
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> prm = new HashMap<>();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "checkin");
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                prm.put("data", API.encrypt(jsonObject.toString()));
                return prm;
            }
        };
        RequestQueueProvider.getQueue(Checkin.this).add(stringRequest);
    }

    /**
     * Uses the same preference file and key as Activity_Games, so presses on either screen advance
     * one shared counter. backcount must parse to a non-zero integer, or the parse or the modulo
     * throws.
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
                adController.showAdForNetwork("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }
        SharedPreferences.Editor editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", Click);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_layout);
        recyclerView = findViewById(2131362103);
        checkinText = findViewById(R.id.checkintext);
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        adController = new InterstitialAdController(Checkin.this, getApplicationContext());
        initDays();
        // Built after initDays, because the adapter receives the days list.
        checkinAdapter = new Checkin_Adapter(days, Checkin.this);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        // Five columns for 15 days give three rows of five.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(checkinAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the bonus link opens elsewhere, so
        // the header picks up any change in the session count.
        checkinText.setText(SessionHolder.userData.getChecks() + "/" + "15 Days Checkin Challenge Completed");
    }

    /**
     * Gives a view click the same counted back behaviour as the system back press.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }
}
