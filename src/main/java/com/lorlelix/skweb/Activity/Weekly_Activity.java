/*
 * Shows a weekly referral leaderboard. onCreate wires the views, and when a network is up and no
 * VPN is found, fetchRewards posts an encrypted request whose response fills the header, three
 * podium cards and a RecyclerView list. The end date in the response starts startCountdown, a
 * Handler loop that rewrites the countdown text every second until onDestroy removes it. Back
 * presses, from the system or from the back item, go through handleBackPress, which counts presses
 * in shared preferences and may show an interstitial. The nested bottom sheet reads this
 * activity's howToAdapter, which onCreate builds from initHowToQuestions.
 */
package com.lorlelix.skweb.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Adapter.HowtoAdpter;
import com.lorlelix.skweb.Adapter.WeeklyLeaderboardAdapter;
import com.lorlelix.skweb.Adapter.RewardPointList;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;
import com.squareup.picasso.Picasso;

import network.ApiRequest;
import network.RequestQueueProvider;
import network.RetryLater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.DeviceUtils;
import ads.InterstitialAdController;
import app.session.SessionHolder;

public class Weekly_Activity extends AppCompatActivity {

     private ImageView backButton, firstImage, secondImage, thirdImage;
     TextView countdownText, userName, referralsLabel, firstTime, secondTime, thirdTime;
     TextView titleOne, titleTwo, titleThree, subtitleOne, subtitleTwo, subtitleThree;
     private ConstraintLayout contentLayout;
     private ProgressBar progressBar;
     /**
      * Stays null until a non-empty response arrives, and fetchRewards then builds a fresh adapter
      * over rewardPoints.
      */
     private WeeklyLeaderboardAdapter rewardsAdapter;
     /**
      * Holds one entry per element of every user_rewads_point array. fetchRewards clears it first,
      * so a retry does not add the same rows twice.
      */
     private List<RewardPointList> rewardPoints;
     ConstraintLayout howToLayout;
     /**
      * Filled by initHowToQuestions and handed to howToAdapter, which the bottom sheet shows.
      */
     ArrayList<String> howToQuestions;
     HowtoAdpter howToAdapter;
     RecyclerView rewardsList;
     private RecyclerView.LayoutManager layoutManager;
     /**
      * The handler and task of the current countdown loop are kept so that the next startCountdown
      * call, or onDestroy, can remove the pending post.
      */
     private Handler handler;
     private Runnable countdownTask;

     private InterstitialAdController adHelper;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_weekly);

         // Created before the back callback is registered, so handleBackPress always finds it set.
         adHelper = new InterstitialAdController(this, getApplicationContext());

         OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
             @Override
             public void handleOnBackPressed() {
                 handleBackPress();
             }
         };
         // Because the activity is passed as owner, the callback is active only while the activity
         // is started and is removed when it is destroyed.
         getOnBackPressedDispatcher().addCallback(this, backCallback);
         rewardPoints = new ArrayList<>();
         countdownText = findViewById(R.id.profileCoins);
         progressBar = findViewById(R.id.progressBar2);
         contentLayout = findViewById(R.id.mainLayout);
         userName = findViewById(R.id.headerTitle);
         referralsLabel = findViewById(R.id.referralCount);
         firstTime = findViewById(R.id.topThreeViewTime);
         secondTime = findViewById(R.id.topThreeViewTime2);
         thirdTime = findViewById(R.id.topThreeViewTime3);
         titleOne = findViewById(R.id.title1);
         titleTwo = findViewById(R.id.title2);
         titleThree = findViewById(R.id.title3);
         subtitleOne = findViewById(R.id.subtitle);
         subtitleTwo = findViewById(R.id.subtitle2);
         subtitleThree = findViewById(R.id.subtitle3);
         firstImage = findViewById(R.id.topThreeCardImage);
         secondImage = findViewById(R.id.topThreeCardImage2);
         thirdImage = findViewById(R.id.topThreeCardImage3);
         backButton = findViewById(R.id.back);
         // The on-screen back arrow calls finish directly, so it neither counts toward nor
         // triggers the back-press ad.
         backButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });
         rewardsList = findViewById(R.id.rewardsRecycler);
         howToLayout = findViewById(R.id.contestInfoLayout);
         rewardsList.setHasFixedSize(true);
         layoutManager = new LinearLayoutManager(getApplicationContext());
         rewardsList.setLayoutManager(layoutManager);
         // rewardsAdapter is still null here, so the list stays empty until fetchRewards succeeds
         // and sets a new WeeklyLeaderboardAdapter adapter.
         rewardsList.setAdapter(rewardsAdapter);

         // With no network the only effect is a toast. No request is made, and no retry is
         // scheduled.
         if(!isNetworkConnected()){
             Toast.makeText(Weekly_Activity.this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
         }
         else {
             // When a VPN is active the fetch is skipped without any message.
             if (!DeviceUtils.isVpnActive()) {
                 fetchRewards();
             }
         }
         // Click listener for How Sheet
         howToLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 showHowSheet();
             }
         });

         // How to adapter
         initHowToQuestions();
         // Built once here. showHowSheet relies on it being set before the sheet's view is
         // created.
         howToAdapter = new HowtoAdpter(howToQuestions, this);
     }
     public void showHowSheet()
     {
         Weekly_Activity.BottomSheetHow bottomSheetHow = new Weekly_Activity.BottomSheetHow ();
         // The tag lets the FragmentManager identify the sheet. Each click adds a new instance.
         bottomSheetHow.show(getSupportFragmentManager(), "BottomSheetHow");
     }
     public void initHowToQuestions() {
         howToQuestions = new ArrayList<>();
         howToQuestions.add("What is Weekly Leaderbord?");
         howToQuestions.add("How will my coins be credited?");
         howToQuestions.add("How do i know i won ?");
         howToQuestions.add("How is the winner decided ?");
     }
     // Every back press is counted; on each configured n-th press an ad may be shown instead of closing
     public void handleBackPress()
     {
         // A missing counter reads as 1. getBackcount must parse to a non-zero integer, or
         // parseInt or the modulo throws. Example with backcount "3": presses 1 and 2 finish, and
         // press 3 gives 3 % 3 == 0, so the ad path runs if getBackpress is "1".
         int pressCount = getSharedPreferences("backpress",MODE_PRIVATE).getInt("back",1);
         SharedPreferences prefs = getSharedPreferences("backpress",MODE_PRIVATE);

         if((pressCount%Integer.parseInt(SessionHolder.appData.getBackcount()))==0)
         {
             if(SessionHolder.appData.getBackpress().equals("1"))
             {

                 // On this path the method itself does not call finish.
                 adHelper.showAdForNetwork("yes");

             } else {
                 finish();
             }
         }
         else {

             finish();
         }

         // The counter is written after the decision, even after finish, and the info screen uses
         // the same "backpress" file. A press on either screen therefore advances one shared
         // count.
         prefs.edit().putInt("back", pressCount+1).apply();
     }
     /**
      * mtime must be "yyyy-MM-dd". The target is local midnight at the start of that day. Each
      * call stops the loop started before and starts its own, which reposts itself every second.
      */
     public void startCountdown(String mtime) {
         // fetchRewards calls this once per leaderboard row, so removing the old task keeps only
         // one loop writing countdownText.
         if (handler != null) handler.removeCallbacks(countdownTask);
         // The no-argument Handler binds to the calling thread's Looper, and the task touches
         // views from that thread.
         handler = new Handler();
         countdownTask = new Runnable() {
             @Override
             public void run() {
                 // Reposting before the work keeps the loop alive even when parsing below throws.
                 handler.postDelayed(this, 1000);
                 try {
                     // The date is parsed again on every tick. A malformed mtime prints a stack
                     // trace each second and leaves the text unchanged.
                     Date targetDate = new SimpleDateFormat("yyyy-MM-dd").parse(mtime);
                     Date currentDate = new Date();

                     // Check if the countdown has reached zero
                     if (currentDate.after(targetDate)) {
                         // Past the target the text stays at zeros, but the loop keeps running
                         // until it is removed.
                         countdownText.setVisibility(View.VISIBLE);
                         countdownText.setText("00:00:00:00");
                     } else {
                         // Example: 2 days, 3 h, 4 min and 5.5 s ahead gives 183845500 ms. Days =
                         // 2 leaves 11045500, hours = 3 leaves 245500, minutes = 4 leaves 5500,
                         // and seconds = 5, so the text reads "02days 03 : 04 : 05 ".
                         long diffMillis = targetDate.getTime() - currentDate.getTime();
                         long days = diffMillis / (24 * 60 * 60 * 1000);
                         diffMillis -= days * (24 * 60 * 60 * 1000);
                         long hours = diffMillis / (60 * 60 * 1000);
                         diffMillis -= hours * (60 * 60 * 1000);
                         long minutes = diffMillis / (60 * 1000);
                         diffMillis -= minutes * (60 * 1000);
                         long seconds = diffMillis / 1000;

                         countdownText.setText(String.format("%02d", days) + "days " + String.format("%02d", hours) + " : " + String.format("%02d", minutes) + " : " + String.format("%02d", seconds) + " ");
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         };
         // The first tick runs one second from now, so the countdown text keeps its previous
         // content until then.
         handler.postDelayed(countdownTask, 1000);
     }
     public void onClickBackItem(View view) {
         // Routes a view click to the same counted back-press logic as the system back button.
         handleBackPress();
     }
     @Override
     protected void onDestroy() {
         super.onDestroy();
         // The countdown reposts itself every second until the screen is gone.
         if (handler != null) handler.removeCallbacks(countdownTask);
     }
     /**
      * Clears old entries and shows only the spinner until a response arrives. On a network error
      * it calls itself again 3 s later, while the screen is open, unless a VPN is detected.
      */
     private void fetchRewards() {
         rewardPoints.clear();
         rewardsList.setVisibility(View.GONE);
         contentLayout.setVisibility(View.GONE);
         progressBar.setVisibility(View.VISIBLE);
         // POSTs to the URL returned by Javaaescipher.decrypt(), with the body built in getParams
         // below.
         ApiRequest urequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                 new Response.Listener<String>() {
                     @Override
                     public void onResponse(String response) {
                         Log.d("Response_H", response);
                         try {
                             JSONObject responseObject = new JSONObject(response);
                             // The expected shape is a top-level "ANDROID_REWARDS_APP" array. Each
                             // element has "name", "time", "coin" and a "user_rewads_point" array.
                             // A missing key throws, and the outer catch leaves the content hidden
                             // and ends the spinner.
                             JSONArray resultArray = responseObject.getJSONArray("ANDROID_REWARDS_APP");
                             for (int i = 0; i < resultArray.length(); i++) {
                                 JSONObject jsonObject = resultArray.getJSONObject(i);
                                 // An element with an empty user_rewads_point array adds no rows.
                                 // It also never sets the header or countdown, because those are
                                 // set only inside the inner loop.
                                 JSONArray userRewardsArray = jsonObject.getJSONArray("user_rewads_point");
                                 for (int j = 0; j < userRewardsArray.length(); j++) {
                                     JSONObject userRewardObject = userRewardsArray.getJSONObject(j);
                                     String videoId = userRewardObject.getString("video_id");
                                     String videoTitle = userRewardObject.getString("video_title");
                                     String videoThumbnail = userRewardObject.getString("video_thumbnail");
                                     String userId = userRewardObject.getString("user_id");
                                     String activity_type = userRewardObject.getString("activity_type");
                                     String points = userRewardObject.getString("points");
                                     String date = userRewardObject.getString("date");
                                     String time = userRewardObject.getString("time");

                                     // These values come from the outer element but are applied
                                     // once per inner row. With several elements, the header and
                                     // countdown end up showing the last element that has rows.
                                     String name = jsonObject.getString("name");
                                     String endDate = jsonObject.getString("time");
                                     String coins = jsonObject.getString("coin");
                                     startCountdown(endDate);
                                     userName.setText(name);
                                     referralsLabel.setText("Your referrals - " + coins);

                                     // Each row keeps the eight inner fields in this order. The
                                     // podium and the list adapter read them back through the
                                     // getters.
                                     rewardPoints.add(new RewardPointList(videoId, videoTitle, videoThumbnail, userId, activity_type, points, date, time));
                                 }
                             }
                             // On an empty result nothing is made visible and no adapter is set;
                             // the spinner ends and a toast says so.
                             if (rewardPoints != null && rewardPoints.size() > 0) {
                                 // Only indices 0 to 2 fill the podium cards, and the list adapter
                                 // still receives every entry, those three included.
                                 for (int i = 0; i < rewardPoints.size(); i++) {
                                     if (i < 3) {

                                         if (i == 0) {
                                             // The podium takes the title from video_title, the
                                             // time from time, the count from video_thumbnail and
                                             // the image URL from activity_type.
                                             titleOne.setText(rewardPoints.get(i).getVideo_title());
                                             firstTime.setText(rewardPoints.get(i).getTime());
                                             subtitleOne.setText(rewardPoints.get(i).getVideo_thumbnail() + " Refferals");
                                             // The placeholder and the error image are the same
                                             // drawable, so a failed image load looks the same as
                                             // one still in progress.
                                             Picasso.get()
                                                     .load(rewardPoints.get(i).getActivity_type())
                                                     .placeholder(R.drawable.first)
                                                     .error(R.drawable.first)
                                                     .into(firstImage);
                                         } else if (i == 1) {
                                             titleTwo.setText(rewardPoints.get(i).getVideo_title());
                                             secondTime.setText(rewardPoints.get(i).getTime());
                                             subtitleTwo.setText(rewardPoints.get(i).getVideo_thumbnail()+ " Refferals");
                                             Picasso.get()
                                                     .load(rewardPoints.get(i).getActivity_type())
                                                     .placeholder(R.drawable.first)
                                                     .error(R.drawable.first)
                                                     .into(secondImage);
                                         } else if (i == 2) {
                                             // Anything thrown while filling the third card is
                                             // swallowed here, so the rest still shows. A throw on
                                             // the first two cards reaches the outer catch and
                                             // leaves the content hidden.
                                             try {
                                                 titleThree.setText(rewardPoints.get(i).getVideo_title());
                                                 thirdTime.setText(rewardPoints.get(i).getTime());
                                                 subtitleThree.setText(rewardPoints.get(i).getVideo_thumbnail()+ " Refferals");
                                                 Picasso.get()
                                                         .load(rewardPoints.get(i).getActivity_type())
                                                         .placeholder(R.drawable.first)
                                                         .error(R.drawable.first)
                                                         .into(thirdImage);
                                             }catch (Exception e){

                                             }
                                         }
                                     }
                                 }
                                 // Content becomes visible only after the podium is filled. A new
                                 // adapter is set rather than notifying the old one.
                                 contentLayout.setVisibility(View.VISIBLE);
                                 rewardsList.setVisibility(View.VISIBLE);
                                 progressBar.setVisibility(View.GONE);
                                 rewardsAdapter = new WeeklyLeaderboardAdapter(Weekly_Activity.this, rewardPoints, getApplicationContext());
                                 rewardsList.setAdapter(rewardsAdapter);
                             } else {
                                 progressBar.setVisibility(View.GONE);
                                 Toast.makeText(Weekly_Activity.this, "Leaderbord not available, try after some time", Toast.LENGTH_SHORT).show();
                             }
                         }
                         catch (Exception e){
                             e.printStackTrace();
                             progressBar.setVisibility(View.GONE);
                             Toast.makeText(Weekly_Activity.this, "Leaderbord not available, try after some time", Toast.LENGTH_SHORT).show();
                         }
                     }
                 }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 Log.d("error", error.toString());
                 // With a VPN active the error ends here, with no retry and no message, and the
                 // spinner stays visible.
                 if (DeviceUtils.isVpnActive()) {
                 } else {
                     // Sent again 3 s later, while the screen is open.
                     RetryLater.after(Weekly_Activity.this, Weekly_Activity.this::fetchRewards);
                 }
             }
         }) {
             @Override
             protected Map<String, String> getParams() {
                 Map<String, String> params = new HashMap<>();
                 API apis = new API();
                 // The cast requires API to serialize to a JSON object. An array or primitive tree
                 // would throw ClassCastException.
                 JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(apis);
                 jsonObject.addProperty("method_name", "user_refer_win");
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
         // The listeners above run when the shared queue from RequestQueueProvider delivers a
         // result.
         RequestQueueProvider.getQueue(Weekly_Activity.this).add(urequest);
     }
     private boolean isNetworkConnected() {
         ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         // Returns true only when an active network exists and reports itself connected. A null
         // NetworkInfo means no network.
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         return networkInfo != null && networkInfo.isConnected();
     }
     /**
      * Being a public static class lets the FragmentManager recreate it. It reaches the adapter
      * through its host activity.
      */
     public static class BottomSheetHow extends BottomSheetDialogFragment {
         RecyclerView howToList;
         ImageView closeButton;
         TextView titleText;
         @Override
         public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
             View view = inflater.inflate(R.layout.how_to_bottom_sheet, container, false);
             closeButton = view.findViewById(R.id.close);
             titleText = view.findViewById(R.id.title);
             howToList = view.findViewById(R.id.howToRecycler);

             howToList.setHasFixedSize(true);
             howToList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
             // The cast throws if the host is not a Weekly_Activity. The adapter is the one
             // onCreate made, so the sheet lists the four initHowToQuestions entries.
             howToList.setAdapter(((Weekly_Activity) getActivity()).howToAdapter);
             titleText.setText("How Weekly Contest Work?");
             closeButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dismiss();
                 }
             });
             return view;
         }
     }
 }
