/*
 * Runs a daily spin-the-wheel screen. It reads the remaining spins from the session and a cooldown
 * end time from the "coins" preferences, then ticks a one-second countdown until that time has
 * passed; after that, a tap on the layout rotates the wheel. When the wheel stops, the remaining
 * count is reduced by one and saved, and a dialog offers a rewarded video. Confirming the dialog
 * starts a five-minute cooldown and starts Chartboost Mediation, whose cached ad is shown with the
 * won amount attached. onResume checks for a VPN, a proxy and the suspend checker, and back
 * presses are counted so that some of them go to an interstitial helper instead of finishing.
 */
package com.lorlelix.skweb.Activity;

import security.SuspendChecker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.zalrotix.android.sdk.bannerview.BannerView;
import com.chartboost.heliumsdk.HeliumInitializationOptions;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.google.firebase.auth.FirebaseAuth;
import com.lorlelix.skweb.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import app.session.SessionHolder;
import app.ui.LoadingDialog;
import app.prefs.PrefsStore;
import app.prefs.SharedPrefsStore;

import ads.BannerAdManager;
import ads.DeviceUtils;
import ads.InterstitialAdController;
import ads.ProxyStatus;

public class Spin extends AppCompatActivity implements MaxRewardedAdListener, HeliumFullscreenAdListener {
    private RelativeLayout spinLayout;
    TextView spinsLeftText,spinStatusText;
    String spinTime;
    private SpinningWheelView wheel;

    SuspendChecker hookChecker;
    FirebaseAuth auth;
    InterstitialAdController backPressHelper;
    private LoadingDialog loadingDialog;
    /**
     * spinsLeft mirrors the session's spin string. wonCoins holds the amount from the last stopped
     * wheel and is attached to whichever rewarded ad is shown.
     */
    int spinsLeft=0,wonCoins;
    Boolean canSpin=true;
    BannerView bannerView;
    private MaxRewardedAd applovinAd;
    private HeliumRewardedAd heliumAd;
    /** Runs the one countdown; it is stopped on pause and started again on resume. */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spin_layout);
        auth= FirebaseAuth.getInstance();
        hookChecker=new SuspendChecker(this);
        backPressHelper=new InterstitialAdController(this,getApplicationContext());
        OnBackPressedCallback callback=new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);
        spinsLeftText=findViewById(R.id.leftspins);
        spinStatusText=findViewById(R.id.spinStatusText);

        loadingDialog = new LoadingDialog(this, false);

        wheel = findViewById(R.id.wheel);
        spinLayout = findViewById(R.id.spin_layout);
        LinearLayout container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.banner_view);
        BannerAdManager bannerAdManager = new BannerAdManager(this, container, bannerView);
        bannerAdManager.loadBanner();
        PrefsStore preferences=new SharedPrefsStore(this,"coins",MODE_PRIVATE);
        // A null or empty spin string counts as zero spins. A non-numeric one makes parseInt throw
        // NumberFormatException.
        String spin=SessionHolder.userData.getSpin();
        // The default time lies in the past, so when no cooldown has been stored the first tick
        // enables spinning.
        spinTime=preferences.get("spin_time","2020-03-30 00:00:00");
        if (spin==null||TextUtils.isEmpty(spin)){
            spinsLeft=0;
        }else {
            spinsLeft=Integer.parseInt(spin);
        }
        spinsLeftText.setText("Today Spin Left:- "+spinsLeft);
        // The first tick runs one second after this call.
        startCountdown();

    }

    @Override
    public void onResume() {
        super.onResume();
        // All three checks lead to the same blocking dialog. The lines below still run, because
        // the activity only finishes when that dialog is confirmed.
        if (DeviceUtils.isVpnActive()) {
            showSuspendedDialog();
        } else if (ProxyStatus.isProxyEnabled()) {
            showSuspendedDialog();
        } else if (hookChecker.isSuspended()){
            showSuspendedDialog();
        }
        // startCountdown clears pending callbacks before posting, so calling it again after
        // onCreate still leaves a single ticking runnable.
        startCountdown();
        // The spin count is re-read here because the session value may have changed while the
        // activity was paused.
        PrefsStore preferences=new SharedPrefsStore(this,"coins",MODE_PRIVATE);
        String spin=SessionHolder.userData.getSpin();
        spinTime=preferences.get("spin_time","2020-03-30 00:00:00");
        if (spin==null||TextUtils.isEmpty(spin)){
            spinsLeft=0;
        }else {
            spinsLeft=Integer.parseInt(spin);
        }
        spinsLeftText.setText("Today Spin Left:- "+spinsLeft);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every callback stops the tick while the screen is hidden; onResume starts it
        // again.
        handler.removeCallbacksAndMessages(null);
    }

    private void setupWheel() {
        // Rotation is started only through the layout click listener below, never by the wheel
        // itself.
        wheel.setItems(R.array.spin_list);
        //Disable initially
        wheel.setEnabled(false);
        wheel.setOnRotationListener(new SpinningWheelView.OnRotationListener<String>() {
                                        @Override
                                        public void onRotation() {
                                            Log.d("XXXX","On Rotation");
                                        }


                                        @Override
                                        public void onStopRotation(String s) {
                                            // The saved count is one less than spinsLeft at the
                                            // moment the wheel stops. With 3 left, "2" is written
                                            // to both the session and the "spin" preference.
                                            // spinsLeft itself is reloaded when the win dialog is
                                            // confirmed or the activity resumes.
                                            int left_spin=spinsLeft-1;
                                            SessionHolder.userData.setSpin(String.valueOf(left_spin));
                                            SharedPrefsStore spinCoinPreferences = new SharedPrefsStore(Spin.this, "coins", MODE_PRIVATE);
                                            spinCoinPreferences.put("spin", String.valueOf(left_spin));
                                            // s is the item where the wheel stopped. showWinDialog
                                            // parses it as an integer, so the items in spin_list
                                            // must be numeric.
                                            showWinDialog(s);
                                        }

                                    }

        );
        spinLayout.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       if (spinsLeft>0){
                                           // The two random arguments, drawn from 6000–9000 and
                                           // 30–60, vary each spin so that the stopping item
                                           // differs.
                                           wheel.rotate(50,randomInRange(6000,9000),randomInRange(30,60));
                                       } else {
                                           Toast.makeText(Spin.this, "0 Spin left try next day..", Toast.LENGTH_SHORT).show();
                                       }

                                   }
                               }

        );

    }

    /**
     * Both ends are inclusive: nextInt(max-min+1) yields 0 to max-min, which is then shifted by
     * min. For 30..60 that is nextInt(31)+30, giving 31 possible values. A new Random is created
     * on each call.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }
    //show win dialog
    void showWinDialog(String alertamount){
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        alertDialog.setTitleText("Coins win");
        // Parsing and re-printing turns a label such as "050" into "50", and throws on a
        // non-numeric label.
        alertDialog.setContentText("You've won "+ String.valueOf(Integer.parseInt(alertamount))+" coins watch video to add");
        alertDialog.setConfirmText("Watch Video");
        alertDialog.setCancelable(false);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The display is refreshed from the session, which onStopRotation has just
                // decremented.
                String  spin=SessionHolder.userData.getSpin();
                if (spin==null||TextUtils.isEmpty(spin)){
                    spinsLeft=0;
                }else {
                    spinsLeft=Integer.parseInt(spin);
                }
                spinsLeftText.setText("Today Spin Left:- "+spinsLeft);

                wonCoins=Integer.parseInt(alertamount);
                // The cooldown is written only when no VPN is active. With a VPN, spin_time stays
                // as it was.
                if (!DeviceUtils.isVpnActive()){
                    startCooldown(String.valueOf(wonCoins));
                }
                // initHelium shows the loading dialog; the rest of the flow continues in its
                // listener and in onAdCached.
                initHelium();
                sweetAlertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    void startCountdown(){

        PrefsStore preferences = new SharedPrefsStore(Spin.this, "coins", MODE_PRIVATE);
        spinTime =preferences.get("spin_time","2020-03-30 00:00:00");

        // Clearing before posting keeps repeated calls from stacking several tick loops.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next tick is scheduled before the work, so the loop keeps running even if
                // parsing below throws.
                handler.postDelayed(this, 1000);
                try {
                    final DateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // startCooldown writes spin_time in UTC, so it must be parsed in UTC to
                    // compare correctly with the current instant.
                    dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date futureDate = dateFormatGmt.parse(spinTime);
                    Date currentDate = new Date();
                    // This branch repeats every second once the time has passed, so setupWheel
                    // re-applies the items and listeners on each tick.
                    if (currentDate.after(futureDate)){
                        canSpin=true;
                        //enable spin
                        spinLayout.setClickable(true);
                        spinStatusText.setText("SPIN");
                        setupWheel();
                    }else {
                        // The difference is split into days, hours, minutes and seconds, but only
                        // the last two are shown, which fits the five-minute cooldown. For
                        // example, 272000 ms gives 0 days, 0 hours, 4 minutes and a 32000 ms
                        // remainder, so the text is "04:32".
                        long diff = futureDate.getTime() - currentDate.getTime();
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;
                        canSpin=false;
                        spinLayout.setClickable(false);
                        spinStatusText.setText(String.format("%02d", minutes)+":"+String.format("%02d", seconds));
                    }
                }catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, 1000);


    }

    public void startCooldown(String coins){
        // The end time is now plus five minutes, formatted in UTC in the same pattern that
        // startCountdown parses.
        Calendar futureDate=  Calendar.getInstance();
        futureDate.add(Calendar.MINUTE,5);
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String datetime = simpleDateFormat.format(futureDate.getTime());
        SharedPrefsStore spinCoinPreferences = new SharedPrefsStore(Spin.this, "coins", MODE_PRIVATE);
        // This overwrites spin_time; the countdown reads it on the next call.
        spinCoinPreferences.put("spin_time", datetime);
        canSpin=false;
        spinLayout.setClickable(false);
        // Restarting the countdown makes it pick up the new end time at once instead of waiting
        // for onResume.
        startCountdown();
    }

    public void handleBackPress(){
        SharedPreferences backpref=getSharedPreferences("backpress",MODE_PRIVATE);
        // The counter starts at 1 when nothing is stored, and the stored value is raised after
        // every press. With a backcount of "3", presses 3, 6, 9 and so on take the ad branch. A
        // backcount of "0" makes the modulo throw ArithmeticException.
        int presscount=backpref.getInt("back",1);
        int updatedValue=presscount+1;
        if(presscount%Integer.parseInt(SessionHolder.appData.getBackcount())==0){
            if (SessionHolder.appData.getBackpress().equals("1")){
                // This branch does not call finish().
                backPressHelper.showAdForNetwork("yes");
            }else {
                finish();
            }
        }else {
            finish();
        }
        // The count is saved after either branch, including after finish(), because finish() does
        // not end this method.
        SharedPreferences sharedPreferences=getSharedPreferences("backpress",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("back",updatedValue);
        editor.apply();
    }
    public void onClickBackItem(View v){
        handleBackPress();
    }

    public void initHelium() {
        loadingDialog.show();
        // The consent flags and the user identifier are set before start so that they apply to
        // this session.
        HeliumSdk.setSubjectToGDPR(true);
        HeliumSdk.setCCPAConsent(false);
        HeliumSdk.setUserIdentifier(SessionHolder.userData.getToken());
        HeliumSdk.HeliumSdkListener listener = new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(Error error) {
                if (error != null) {
                    Log.d("ChartM", "Chartboost Mediation SDK failed to initialize. Reason: " + error.getMessage());
                } else {
                    // The rewarded ad is created and loaded only after a successful start. Its
                    // load result arrives in onAdCached, because this activity is its listener.
                    heliumAd = new HeliumRewardedAd(Spin.this, "SPN" /* Placement name */, Spin.this);
                    heliumAd.load();
                    Log.d("ChartM", "Chartboost Mediation SDK initialized successfully");
                }
            }
        };
        HeliumInitializationOptions options = new HeliumInitializationOptions();
        String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        HeliumSdk.start(this, appId, appSignature, options, listener);
    }

    public void loadAppLovinAd() {
        loadingDialog.show();
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        applovinAd = MaxRewardedAd.getInstance(getResources().getString(R.string.applovin_max_id), this);
        AppLovinSdk.getInstance(this).setUserIdentifier(SessionHolder.userData.getToken());
        applovinAd.setListener(this);
        applovinAd.loadAd();
    }

    @Override
    public void onAdClicked(String s) {

    }

    @Override
    public void onAdCached(String placementName, String loadId, Map<String, String> winningBidInfo, ChartboostMediationAdException exception) {
        // Both branches dismiss the loading dialog that initHelium showed.
        if (exception != null) {
            loadingDialog.dismiss();
            Toast.makeText(this, "No ads available try again later!", Toast.LENGTH_SHORT).show();
            Log.d("ChartM", "Ad cache failed for placement: " + loadId + " reason: " + exception.getChartboostMediationError());
        } else {
            loadingDialog.dismiss();
            // The won amount is attached as the ad's custom data before the ad is shown.
            heliumAd.setCustomData(String.valueOf(wonCoins));
            heliumAd.show();
            heliumAd.clearLoaded();
            Log.d("ChartM", "Ad cached for placement: " + loadId);
        }
    }

    @Override
    public void onAdShown(String s, ChartboostMediationAdException e) {

    }

    @Override
    public void onAdRewarded(String s) {
        loadingDialog.dismiss();
    }

    @Override
    public void onAdClosed(String s, ChartboostMediationAdException e) {

    }

    @Override
    public void onAdImpressionRecorded(String s) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }
    @Override
    public void onAdDisplayed(MaxAd maxAd) {}
    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A load failure is retried by calling loadAppLovinAd again, which shows the loading
        // dialog again.
        loadAppLovinAd();
        Log.d("Applovin_Ads","Error: " + error);
    }
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        loadAppLovinAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        loadingDialog.dismiss();
        if (applovinAd.isReady()) {
            // The ad unit id string is passed as the placement, and wonCoins as the custom data,
            // matching the Chartboost path.
            applovinAd.showAd(getResources().getString(R.string.applovin_max_id), String.valueOf(wonCoins));
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        loadingDialog.dismiss();
    }
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }
    @Override
    public void onStop() {
        super.onStop();

    }
    public void showSuspendedDialog() {
        // A "suspend" flag set to "yes" is saved in its own preferences file before the dialog
        // appears.
        SharedPrefsStore suspendPerferences = new SharedPrefsStore(Spin.this, "suspend", MODE_PRIVATE);
        suspendPerferences.put("suspend", "yes");
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Spin.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Your account suspend!");
        sweetAlertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        sweetAlertDialog.setConfirmText("Ok");
        // The dialog cannot be cancelled, so the only way out is the confirm button, which signs
        // out of FirebaseAuth and finishes the activity.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                auth.signOut();
                finish();
            }
        });
        sweetAlertDialog.show();
    }
}
