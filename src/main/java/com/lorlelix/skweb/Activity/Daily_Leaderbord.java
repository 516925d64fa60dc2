/*
 * Shows a daily leaderboard. onCreate binds the views and, when a network is connected and no VPN
 * is active, calls fetchLeaderbord, which posts one encrypted form field through the shared Volley
 * queue. The JSON reply is flattened into mlist: its first three rows fill the podium views, and
 * the whole list goes to LeaderbordAd for the RecyclerView. The reply's deadline starts a
 * one-second countdown, which onDestroy stops. Back presses go through handleBackPress, which
 * keeps a press counter in SharedPreferences. A bottom sheet that only this activity can host
 * lists the FAQ questions through the adapter built at the end of onCreate.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Adapter.HowtoAdpter;
import com.lorlelix.skweb.Adapter.LeaderbordAd;
import com.lorlelix.skweb.Adapter.RewardPointList;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;
import com.squareup.picasso.Picasso;

import network.ApiRequest;
import network.RequestQueueProvider;
import network.RetryLater;

import ads.DeviceUtils;
import ads.InterstitialAdController;

import app.session.SessionHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Daily_Leaderbord extends AppCompatActivity {
    /**
     * Rows parsed from the latest reply. The same list object is cleared on each fetch and handed
     * to every LeaderbordAd created here.
     */
    private List<RewardPointList> mlist;
    RecyclerView leaderbordView;
    private LeaderbordAd leaderbordAd;
    private ProgressBar progressBar;
    /**
     * Header name and earnings, the three podium slots (name, time, score) and the countdown text.
     */
    TextView u_name, today_earn, timeFirst, timeSecond, timeThird, namefirst, namesecond, namethirt,scoresfirst, scoressecond, scoresthirt, countTimer;
    private ConstraintLayout layout;
    ConstraintLayout howtolayout;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView imgFirst, imgSecond, imgThird,backbtn;
    HowtoAdpter howToAdapter;
    ArrayList<String> faqQuestions;
    /**
     * Kept in fields together with timerRunnable so that startCountdown and onDestroy can remove
     * the pending tick.
     */
    private Handler countdownHandler;
    private Runnable timerRunnable;
    private InterstitialAdController adController;



    /**
     * Hides the content, shows the progress bar and queues a POST. Volley builds the parameters in
     * getParams when it sends the request and runs both listeners on the main thread. A network or
     * server error can schedule this same method again.
     */
    private void fetchLeaderbord(){

        // Cleared first so that a retry or a second fetch does not append rows to those of an
        // earlier attempt.
        mlist.clear();
        leaderbordView.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response_H", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // If this top-level key is missing, getJSONArray throws, and the catch
                            // below hides the progress bar and shows the unavailable toast.
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jo = jsonArray.getJSONObject(i);
                                // The locals take the values in key order, and RewardPointList
                                // receives them in that same order.
                                JSONArray user_rewards = jo.getJSONArray("user_rewads_point");
                                for (int j = 0; j < user_rewards.length(); j++) {
                                    // Every key is read with getString, so one missing key throws
                                    // and drops the whole response into the catch below.
                                    JSONObject object = user_rewards.getJSONObject(j);
                                    String videoId = object.getString("video_id");
                                    String videoTitle = object.getString("video_title");
                                    String videoThumbnail = object.getString("video_thumbnail");
                                    String userId = object.getString("user_id");
                                    String activityType = object.getString("activity_type");
                                    String points = object.getString("points");
                                    String date = object.getString("date");
                                    String time = object.getString("time");
                                    // name, deadline and coins come from the outer entry but are
                                    // read once per inner row. With several entries, the last
                                    // entry that has at least one row sets the header, and an
                                    // entry with an empty inner array changes nothing, not even
                                    // the name.
                                    String name = jo.getString("name");


                                    String deadline = jo.getString("time");
                                    String coins = jo.getString("coin");


                                    // Called once per inner row. Each call cancels the previous
                                    // countdown, so the last row's deadline is the one shown.
                                    startCountdown(deadline);
                                    u_name.setText(name);
                                    today_earn.setText("Today you earn " + coins + " coins");

                                    mlist.add(new RewardPointList(videoId, videoTitle, videoThumbnail,
                                            userId, activityType, points, date, time));
                                }
                            }

                            // An empty result leaves both content views hidden, ends the progress
                            // bar and says so.
                            if(mlist != null && mlist.size()>0) {

                                // Walks the whole list but acts only on indices 0 to 2. With 5
                                // rows, rows 0, 1 and 2 fill the podium and rows 3 and 4 appear
                                // only in the RecyclerView. With 2 rows, the third slot keeps
                                // whatever text the layout gave it.
                                for (int i = 0; i< mlist.size();i++){

                                    if (i>=0 && i<=2){

                                    if (i==0){

                                        namefirst.setText(mlist.get(i).getVideo_title());
                                        timeFirst.setText(mlist.get(i).getTime());
                                        // The score slot shows the value returned by the row's
                                        // getVideo_thumbnail, followed by " coins".
                                        scoresfirst.setText(mlist.get(i).getVideo_thumbnail() + " coins");
                                        // Picasso takes the string from getActivity_type as the
                                        // image source and shows the same drawable resource while
                                        // loading and on failure.
                                        Picasso.get().load(mlist.get(i).getActivity_type()).placeholder(2131231640).error(2131231640).into(imgFirst);

                                    }else if (i==1){

                                        namesecond.setText(mlist.get(i).getVideo_title());
                                        timeSecond.setText(mlist.get(i).getTime());
                                        scoressecond.setText(mlist.get(i).getVideo_thumbnail() + " coins");
                                        Picasso.get().load(mlist.get(i).getActivity_type()).placeholder(2131231640).error(2131231640).into(imgSecond);

                                    }else if (i == 2){

                                        // Only the third slot is guarded. An exception while
                                        // filling it is swallowed, so the code still goes on to
                                        // show the list.
                                        try {
                                            namethirt.setText(mlist.get(i).getVideo_title());
                                            timeThird.setText(mlist.get(i).getTime());
                                            scoresthirt.setText(mlist.get(i).getVideo_thumbnail() + " coins");
                                            Picasso.get().load(mlist.get(i).getActivity_type()).placeholder(2131231640)
                                                    .error(2131231640).into(imgThird);
                                        }catch (Exception ex){}
                                    }
                                    }
                                }

                                // This is the only place where the content and the list become
                                // visible, and it runs only when at least one row was parsed.
                                layout.setVisibility(View.VISIBLE);
                                leaderbordView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                // A new adapter is built on every successful fetch and wraps mlist
                                // itself.
                                leaderbordAd = new LeaderbordAd(Daily_Leaderbord.this,mlist, getApplicationContext());
                                leaderbordView.setAdapter(leaderbordAd);
                            } else {
                                // A parse that succeeds but yields no rows is not retried. Only
                                // the Volley error listener schedules another attempt.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(Daily_Leaderbord.this, "Leaderbord not available, try after some time", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(Daily_Leaderbord.this, "Leaderbord not available, try after some time", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error", error.toString());

                        if (!DeviceUtils.isVpnActive()){

                            // Every failed request starts the whole fetch again 3 s later, while
                            // the screen is open, clearing mlist first, for as long as no VPN is
                            // active. With a VPN active the retry is skipped and the screen stays
                            // on the progress bar.
                            RetryLater.after(Daily_Leaderbord.this, Daily_Leaderbord.this::fetchLeaderbord);
                        }

                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                // Starts from the fields Gson serializes from a new API object, adds the
                // request-specific properties, and sends the encrypted JSON string as the single
                // "data" form field.
                Map<String, String> params = new HashMap<>();
                API api = new API();
                Gson gson = new Gson();
                JsonElement element = gson.toJsonTree(api);
                JsonObject jsonObject_data = (JsonObject) element;
                jsonObject_data.addProperty("method_name", "leaderbord");
                // SessionHolder.userData has to be set before the request is sent. If it is null,
                // this call throws inside Volley's send path, not in onCreate.
                jsonObject_data.addProperty("phone", SessionHolder.userData.getPhone());
                jsonObject_data.addProperty("token", SessionHolder.userData.getToken());
                jsonObject_data.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject_data.addProperty("refer_code", SessionHolder.userData.getReferCode());
                jsonObject_data.addProperty("version", 45);
                // dcheck carries the result of DeviceUtils.isEmulator, and x_auth_token carries
                // the timestamp from DeviceUtils.currentTimestamp at send time.
                jsonObject_data.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject_data.addProperty("x_auth_token", DeviceUtils.currentTimestamp());

                params.put("data", API.encrypt(jsonObject_data.toString()));
                return params;
            }
        };


        // Uses the queue shared through RequestQueueProvider rather than one owned by this
        // activity.
        RequestQueueProvider.getQueue(this).add(stringRequest);
    }



    /**
     * True only when the system reports an active network that is also connected. A null active
     * network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Builds a new list of four questions on each call. It has to run before HowtoAdpter is
     * created in onCreate, because the adapter receives this list.
     */
    public void initQuestions(){

        faqQuestions = new ArrayList<>();

        faqQuestions.add("What is Daily Leaderbord?");
        faqQuestions.add("How will my coins be credited?");
        faqQuestions.add("How do i know i won?");
        faqQuestions.add("How is the winner decided?");


    }


    /**
     * Static nested, so the fragment manager can recreate it without an outer instance. It takes
     * its adapter from the host activity when its view is created.
     */
    public static class BottomSheetHow extends BottomSheetDialogFragment {
        ImageView close;
        TextView title;
        RecyclerView recyclerView;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(2131558493, container, false);

            close = view.findViewById(R.id.close);
            title = view.findViewById(R.id.dialog_des);
            recyclerView = view.findViewById(R.id.how_r);

            // The FAQ list is a vertical LinearLayoutManager list, and setHasFixedSize lets
            // RecyclerView skip remeasuring itself when the list content changes.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The cast requires this sheet to be hosted by Daily_Leaderbord. It reads howToAdapter,
            // which is set at the end of onCreate.
            recyclerView.setAdapter(((Daily_Leaderbord) getActivity()).howToAdapter);

            title.setText("How Daily Leaderbord Work?");

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the sheet. The leaderboard underneath stays as it was.
                    dismiss();
                }
            });

            return view;
        }

    }

    /**
     * Ticks once per second, showing the time left until the given deadline string as hours,
     * minutes and seconds. A countdown started before is stopped first, so one timer runs however
     * many rows a response has.
     */
    public void startCountdown(String timer) {
        if (countdownHandler != null) countdownHandler.removeCallbacks(timerRunnable);
        // A Handler created with no arguments binds to the calling thread's looper. Here that is
        // the main thread, because the Volley listener calls this method, so the ticks can update
        // views.
        countdownHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted before the work. The timer therefore keeps ticking after
                // the deadline has passed and after a parse failure, and it re-parses the deadline
                // every second.
                countdownHandler.postDelayed(this, 1000);

                try {

                    String targetDateTime = timer;
                    // The deadline has to match this pattern and is read in the device's default
                    // time zone. A string that does not parse throws, the catch only logs it, and
                    // the text stays as it was.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date targetDate = sdf.parse(targetDateTime);
                    Date currentDate = new Date();

                    // countTimer's visibility is set only on this branch. A running countdown
                    // changes only the text.
                    if (currentDate.after(targetDate)) {
                        countTimer.setVisibility(View.VISIBLE);
                        countTimer.setText("Close in - 00:00:00");
                        return;
                    }

                    long diffInMillis = targetDate.getTime() - currentDate.getTime();
                    // Whole days are split off and dropped, so hours stay between 0 and 23. For
                    // example, 93,784,000 ms gives days 1 and a remainder of 7,384,000, then hours
                    // 2 and a remainder of 184,000, minutes 3 and seconds 4. That displays "Close
                    // in - 02 : 03 : 04".
                    long days = diffInMillis / (24 * 60 * 60 * 1000);
                    diffInMillis = diffInMillis % (24 * 60 * 60 * 1000);
                    long hours = diffInMillis / (60 * 60 * 1000);
                    diffInMillis = diffInMillis % (60 * 60 * 1000);
                    long minutes = diffInMillis / (60 * 1000);
                    diffInMillis = diffInMillis % (60 * 1000);
                    long seconds = diffInMillis / 1000;



                    countTimer.setText(String.format("Close in - " + String.format("%02d",hours) + " : " + String.format("%02d", minutes)
                            + " : " + String.format("%02d", seconds)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The first tick comes one second after the call, so the old text stays up until then.
        countdownHandler.postDelayed(timerRunnable, 1000);
    }


    /**
     * Counts presses in the "backpress" preferences, starting at 1. For example, with a back count
     * of "3", the presses read as 1 and 2 close the screen, 3 triggers the ad branch, and 4 and 5
     * close again. The back count must be an integer string other than "0", or parseInt or the
     * modulo throws.
     */
    public void handleBackPress(){

        SharedPreferences mPrefs = getSharedPreferences("backpress", 0);
        int back = mPrefs.getInt("back", 1);
        int nextBack = back + 1;

        if(back % Integer.parseInt(SessionHolder.appData.getBackcount()) == 0) {

            // When the count is reached and the backpress flag is "1", the screen is not finished
            // here. Closing is left to adController.
            if(SessionHolder.appData.getBackpress().equals("1")) {
                // show ad
                adController.showAdForNetwork("yes");
            }else {
                // close the screen only
                finish();
            }

        }else {
            // count has not been reached, just close the screen
            finish();
        }

        // The counter goes up on every call, whichever branch ran. finish only schedules the
        // close, so this write still happens, and apply stores it in the background.
        SharedPreferences.Editor editor = getSharedPreferences("backpress", 0).edit();
        editor.putInt("back", nextBack);
        editor.apply();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        // Created before the back callback is registered, because handleBackPress uses it.
        adController = new InterstitialAdController(this,getApplicationContext());

        // Enabled from the start, so every system back gesture goes through handleBackPress
        // instead of the default close.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // when back pressed
                handleBackPress();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        mlist = new ArrayList<>();

        countTimer = findViewById(R.id.count_time);

        progressBar = findViewById(R.id.progressBar2);
        layout = findViewById(R.id.maincontent);
        u_name = findViewById(R.id.name);
        today_earn = findViewById(R.id.info_1);
        timeFirst = findViewById(R.id.first_time);
        timeSecond = findViewById(R.id.second_time);
        timeThird = findViewById(R.id.third_time);
        namefirst = findViewById(R.id.txt_first);
        namesecond = findViewById(R.id.txt_second);
        namethirt = findViewById(R.id.txt_thirt);
        scoresfirst = findViewById(R.id.score1);
        scoressecond = findViewById(R.id.score2);
        scoresthirt = findViewById(R.id.score3);

        imgFirst = findViewById(R.id.img_first);
        imgSecond = findViewById(R.id.img_second);
        imgThird = findViewById(R.id.img_third);

        backbtn = findViewById(R.id.back);

        // The on-screen back icon closes the screen directly, without updating the press counter.
        backbtn.setOnClickListener(v->{
            finish();
        });


        leaderbordView = findViewById(R.id.leader);
        howtolayout = findViewById(R.id.hen_lay);

        leaderbordView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        leaderbordView.setLayoutManager(layoutManager);
        // leaderbordAd is still null at this point, so the list has no adapter until a fetch
        // succeeds.
        leaderbordView.setAdapter(leaderbordAd);


        // Offline, the screen only shows a toast and never fetches. With a VPN active, nothing is
        // fetched and the views keep their initial layout state.
        if(!isNetworkConnected()){
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        }else {
            if (!DeviceUtils.isVpnActive()) {
                fetchLeaderbord();
            }
        }

        // The click can only arrive after onCreate has returned, and howToAdapter is assigned
        // before that.
        howtolayout.setOnClickListener(view -> showHowBottomSheet());

        initQuestions();
        howToAdapter = new HowtoAdpter(faqQuestions, this);


    }

    public void showHowBottomSheet(){
        // Each tap creates and shows a new sheet under the same tag.
        BottomSheetHow bottomSheetHow = new BottomSheetHow();
        bottomSheetHow.show(getSupportFragmentManager(),"BottomSheetHow");
    }

    /**
     * Takes a View, which is the signature a layout's android:onClick handler needs, and applies
     * the same press counting as the system back gesture.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }

    @Override
    protected void onDestroy() {
        // Pending Volley retries are not cancelled here. Only the countdown is stopped.
        super.onDestroy();
        // The countdown reposts itself every second until the screen is gone.
        if (countdownHandler != null) countdownHandler.removeCallbacks(timerRunnable);
    }

}
