/*
 * Runs a timed tap-the-black-tile game: pickNextTile blackens one of sixteen buttons, and onClick
 * awards 5 points for tapping that button and then picks again. A wrong tap or the countdown
 * reaching zero ends the round with a dialog that offers an interstitial ad. Watching the ad
 * resumes play, restoring the colours after a wrong tap or adding 30 seconds after a time-out.
 * Declining, or using up the allowed continues, submits the score. The fields score, currentTile,
 * timeLeftMillis, the two continue counters and adReason carry state between the tap handlers, the
 * timer callbacks and the ad listener. Each onResume can block play with a suspension dialog.
 */
package com.lorlelix.skweb.Games;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.zalrotix.android.sdk.bannerview.BannerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.ApiRequest;
import network.RequestQueueProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.ui.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.BannerAdManager;
import ads.DeviceUtils;
import ads.InterstitialAdController;
import ads.ProxyStatus;
import security.SuspendChecker;
import app.prefs.SharedPrefsStore;
import app.session.SessionHolder;

/**
 * Serves as the click listener for every tile and as the listener for its own interstitial ad, so
 * onClick and the MaxAdListener callbacks all run on this one instance and share its fields.
 */
public class PianoActivity extends AppCompatActivity implements View.OnClickListener, MaxAdListener
{
    /**
     * The sixteen game buttons; tile15, tile16 and tile17 stand for tile numbers 14, 15 and 16 in
     * every switch on currentTile.
     */
    Button tile1,tile2,tile3,tile4,tile5,tile6,tile7,tile8,tile9,tile10,tile11,tile12,tile13,tile15,tile16,tile17;

    String gameId;
    MediaPlayer tapSound, wrongSound;
    TextView timeLabel,scoreLabel;
    CountDownTimer countDownTimer = null;
    /**
     * Score held as a decimal string; each correct tap parses it, adds 5 and writes it back, so it
     * stays a non-negative multiple of 5 such as "0", "5" or "10".
     */
    String score="0";
    /**
     * currentTile is the number, 1 to 16, of the tile that must be tapped next; both fields start
     * at 0, so the very first pick may land on any tile.
     */
    int currentTile,previousTile;
    String tileText;
    Random random=new Random();
    public LoadingDialog loadingDialog;
    private MaxInterstitialAd interstitialAd;
    /**
     * Either "game" or "time", set by showInterstitialAd and read in onAdHidden to choose how play
     * resumes after the ad closes.
     */
    String adReason;
    /**
     * Remaining countdown in milliseconds, 100 seconds at the start; onTick keeps it current, so a
     * restarted timer continues from where the last one stopped instead of from 100 seconds.
     */
    private long timeLeftMillis = 100000;
    /**
     * Number of ads watched after a time-out; onTimeUp offers another continue only while this is
     * below 3.
     */
    int timeOverCount=0;
    /**
     * Number of ads watched after a wrong tap; endRound offers another continue only while this is
     * below 5.
     */
    int gameOverCount=0;
    SuspendChecker suspendChecker;
    private InterstitialAdController adController;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piano);
        suspendChecker=new SuspendChecker(this);
        adController=new InterstitialAdController(this, getApplicationContext());
        // The SDK is initialised with an empty callback because the interstitial is created and
        // loaded later, on demand, in showInterstitialAd.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        });
        LinearLayout adContainerView = findViewById(R.id.ad_main);
        BannerView bannerView = findViewById(R.id.progrss_load_banner);
        BannerAdManager bannerAdManager = new BannerAdManager(this, adContainerView, bannerView);
        bannerAdManager.loadBanner();
        loadingDialog = new LoadingDialog(this,false);
        // Game identifier passed by the launching screen and sent unchanged with the submitted
        // score; it is null if the extra is absent.
        gameId=getIntent().getStringExtra("game_id");
        tapSound = MediaPlayer.create(this,R.raw.mouse_click);
        wrongSound=MediaPlayer.create(this,R.raw.wrong_answer);

        timeLabel=findViewById(R.id.timeLabel);
        scoreLabel=findViewById(R.id.scoreLabel);

        // Tiles must be bound before pickNextTile paints one of them, and the timer starts only
        // once the first tile is visible.
        bindTiles();
        pickNextTile();
        startTimer();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a full-screen ad, so a VPN, a proxy or a
        // stored suspension found mid-game still ends the session through the dialog.
        if (DeviceUtils.isVpnActive()) {
            showSuspendedDialog();
        } else if (ProxyStatus.isProxyEnabled()) {
            showSuspendedDialog();
        } else if (suspendChecker.isSuspended()) {
            showSuspendedDialog();
        }
    }
    /**
     * Looks up each tile view and routes its clicks to onClick, which tells the tiles apart by
     * view id.
     */
    private void bindTiles(){
        tile1=findViewById(R.id.tile1);
        tile1.setOnClickListener(this);
        tile2=findViewById(R.id.tile2);
        tile2.setOnClickListener(this);
        tile3=findViewById(R.id.tile3);
        tile3.setOnClickListener(this);
        tile4=findViewById(R.id.tile4);
        tile4.setOnClickListener(this);
        tile5=findViewById(R.id.tile5);
        tile5.setOnClickListener(this);
        tile6=findViewById(R.id.tile6);
        tile6.setOnClickListener(this);
        tile7=findViewById(R.id.tile7);
        tile7.setOnClickListener(this);
        tile8=findViewById(R.id.tile8);
        tile8.setOnClickListener(this);
        tile9=findViewById(R.id.tile9);
        tile9.setOnClickListener(this);
        tile10=findViewById(R.id.tile10);
        tile10.setOnClickListener(this);
        tile11=findViewById(R.id.tile11);
        tile11.setOnClickListener(this);
        tile12=findViewById(R.id.tile12);
        tile12.setOnClickListener(this);
        tile13=findViewById(R.id.tile13);
        tile13.setOnClickListener(this);
        tile15=findViewById(R.id.tile15);
        tile15.setOnClickListener(this);
        tile16=findViewById(R.id.tile16);
        tile16.setOnClickListener(this);
        tile17=findViewById(R.id.tile17);
        tile17.setOnClickListener(this);
    }

    private void pickNextTile(){
        previousTile=currentTile;
         // nextInt(16) + 1 yields 1 to 16; the loop redraws until the value differs from the
         // previous tile, so the same tile is never asked for twice in a row, e.g. previous 7 and
         // draw 7 means draw again.
         currentTile=random.nextInt(16)+1;
        while (currentTile==previousTile){
            currentTile=random.nextInt(16)+1;
        }
        // Parsing and re-printing the score normalises it; a score of "0" paints the tile with the
        // text "0", any other score paints it with the score.
        score=Integer.toString(Integer.parseInt(score));
        if (score.equals("0"))
            showBlankTile();
        else
            showTileScore();
    }
    /**
     * Paints the current tile black with the text "0"; only the tile named by currentTile changes,
     * and any other tile keeps whatever colour it had.
     */
    private void showBlankTile(){
        tileText="0";
        switch (currentTile){
            case 1:tile1.setBackgroundColor(Color.BLACK);
                tile1.setText(tileText);
                break;
            case 2: tile2.setBackgroundColor(Color.BLACK);
                tile2.setText(tileText);
                break;
            case 3      :tile3.setBackgroundColor(Color.BLACK);
                tile3.setText(tileText);
                break;
            case 4     :tile4.setBackgroundColor(Color.BLACK);
                tile4.setText(tileText);
                break;
            case 5   :tile5.setBackgroundColor(Color.BLACK);
                tile5.setText(tileText);
                break;
            case 6 :tile6.setBackgroundColor(Color.BLACK);
                tile6.setText(tileText);
                break;
            case 7    :tile7.setBackgroundColor(Color.BLACK);
                tile7.setText(tileText);
                break;
            case 8  :tile8.setBackgroundColor(Color.BLACK);
                tile8.setText(tileText);
                break;
            case 9  :tile9.setBackgroundColor(Color.BLACK);
                tile9.setText(tileText);
                break;
            case 10 :tile10.setBackgroundColor(Color.BLACK);
                tile10.setText(tileText);
                break;

            case 11    :tile11.setBackgroundColor(Color.BLACK);
                tile11.setText(tileText);
                break;
            case 12    :tile12.setBackgroundColor(Color.BLACK);
                tile12.setText(tileText);
                break;
            case 13    :tile13.setBackgroundColor(Color.BLACK);
                tile13.setText(tileText);
                break;
            case 14    :tile15.setBackgroundColor(Color.BLACK);
                tile15.setText(tileText);
                break;
            case 15    :tile16.setBackgroundColor(Color.BLACK);
                tile16.setText(tileText);
                break;
            case 16    :tile17.setBackgroundColor(Color.BLACK);
                tile17.setText(tileText);
                break;
        }
    }
    void startTimer() {
        // Builds a fresh timer from timeLeftMillis with one-second ticks; callers cancel the
        // previous timer first, so only one countdown drives the label at a time.
        countDownTimer =new CountDownTimer(timeLeftMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 99500 ms remaining displays as "Time- 99".
                timeLabel.setText("Time- " + millisUntilFinished / 1000);
                timeLeftMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // onTimeUp runs before the label is forced to 0, so the time-over dialog or the
                // finish happens first.
                onTimeUp();
                timeLabel.setText("Time- 0");


            }
        }.start();
    }
    /**
     * Handles the countdown reaching zero: the first three time-outs open the continue dialog, and
     * later ones submit the score and close the screen.
     */
    private void onTimeUp() {

        cancelTimer();
        if (timeOverCount<3)
        {
            showTimeOverDialog();
        return;
        }
        // Only reached after three ads have been watched for time-outs; the score is sent only
        // when no VPN is active, and the activity closes either way.
        if (!DeviceUtils.isVpnActive())
            submitScore();
        finish();

    }
    /**
     * Creates and loads a new interstitial on every call; the loading dialog stays up until the ad
     * is displayed or fails, and the rest of the flow continues in the listener callbacks below.
     */
    public void showInterstitialAd(String reason) {
        loadingDialog.show();
        adReason=reason;
        // The ad unit id comes from a string resource, and this activity is the ad's host.
        interstitialAd = new MaxInterstitialAd(getString(R.string.APPLOVIN_INTERSTITIAL), this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }
    @Override
    public void onAdLoaded(MaxAd ad) {
        // Shows the ad only if the SDK reports it ready once loading completes.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("Applovin_max","Failed To Load"+error);
        loadingDialog.dismiss();
        if (!DeviceUtils.isVpnActive())
            submitScore();
        finish();
    }
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Closes the loading dialog that showInterstitialAd opened.
        loadingDialog.dismiss();
    }
    @Override
    public void onAdDisplayed(MaxAd ad) {
        // The ad is now covering the screen, so the loading dialog is no longer needed.
        loadingDialog.dismiss();
    }
    @Override
    public void onAdClicked(MaxAd ad) {
    }
    @Override
    public void onAdHidden(MaxAd ad) {
        if (adReason.equals("game")){
            // Clears the red wrong-tap marker before showTileScore repaints the current tile
            // black.
            resetTileColors();
            startTimer();
            showTileScore();
        }
        else {
            // After a time-out timeLeftMillis still holds the remainder from the last tick, so the
            // new countdown runs for that remainder plus 30 seconds, about 30 seconds in practice.
            timeLeftMillis+=30000;
            startTimer();
            showTileScore();
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.tile1:
                if (currentTile==1){

                    // Correct tap: the tile turns white and loses its text, so only the next
                    // picked tile shows black.
                    tapSound.start();
                    tile1.setBackgroundColor(Color.WHITE);
                    tile1.setText("");
                    // Adds 5 points, e.g. "15" becomes "20", and the label is refreshed before the
                    // next tile is drawn.
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    // Wrong tap: resetTileColors runs before the tapped tile turns red, so the red
                    // tile is the only coloured one when the dialog appears.
                    wrongSound.start();
                    resetTileColors();
                    tile1.setBackgroundColor(Color.RED);
                    tapSound.start();
                    endRound();


                }
                break;
            case R.id.tile2:
                if (currentTile==2){

                    tapSound.start();
                    tile2.setBackgroundColor(Color.WHITE);
                    tile2.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile2.setBackgroundColor(Color.RED);
                    tapSound.start();
                    endRound();
                }
                break;
            case R.id.tile3:
                if (currentTile==3){

                    tapSound.start();
                    tile3.setBackgroundColor(Color.WHITE);
                    tile3.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile3.setBackgroundColor(Color.RED);
                    tapSound.start();
                    endRound();

                }
                break;
            case R.id.tile4:
                if (currentTile==4){

                    tapSound.start();
                    tile4.setBackgroundColor(Color.WHITE);
                    tile4.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile4.setBackgroundColor(Color.RED);
                    endRound();
                }
                break;
            case R.id.tile5:
                if (currentTile==5){

                    tapSound.start();
                    tile5.setBackgroundColor(Color.WHITE);
                    tile5.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile5.setBackgroundColor(Color.RED);
                    endRound();
                }
                break;
            case R.id.tile6:
                if (currentTile==6){

                    tapSound.start();
                    tile6.setBackgroundColor(Color.WHITE);
                    tile6.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile6.setBackgroundColor(Color.RED);
                    endRound();
                }
                break;
            case R.id.tile7:
                if (currentTile==7){

                    tapSound.start();
                    tile7.setBackgroundColor(Color.WHITE);
                    tile7.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile7.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile8:
                if (currentTile==8){

                    tapSound.start();
                    tile8.setBackgroundColor(Color.WHITE);
                    tile8.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile8.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile9:
                if (currentTile==9){

                    tapSound.start();
                    tile9.setBackgroundColor(Color.WHITE);
                    tile9.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile9.setBackgroundColor(Color.RED);
                    endRound();
                }
                break;
            case R.id.tile10:
                if (currentTile==10){

                    tapSound.start();
                    tile10.setBackgroundColor(Color.WHITE);
                    tile10.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile10.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile11:
                if (currentTile==11){

                    tapSound.start();
                    tile11.setBackgroundColor(Color.WHITE);
                    tile11.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile11.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile12:
                if (currentTile==12){

                    tapSound.start();
                    tile12.setBackgroundColor(Color.WHITE);
                    tile12.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile12.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile13:
                if (currentTile==13){

                    tapSound.start();
                    tile13.setBackgroundColor(Color.WHITE);
                    tile13.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile13.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            // The view with id tile15 counts as tile number 14, matching case 14 in showBlankTile
            // and showTileScore.
            case R.id.tile15:
                if (currentTile==14){

                    tapSound.start();
                    tile15.setBackgroundColor(Color.WHITE);
                    tile15.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile15.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile16:
                // The tile16 view is tile number 15.
                if (currentTile==15){

                    tapSound.start();
                    tile16.setBackgroundColor(Color.WHITE);
                    tile16.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile16.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
            case R.id.tile17:
                // The tile17 view is tile number 16, the highest value pickNextTile can draw.
                if (currentTile==16){

                    tapSound.start();
                    tile17.setBackgroundColor(Color.WHITE);
                    tile17.setText("");
                    score=Integer.toString(Integer.parseInt(score)+5);
                    scoreLabel.setText("Score- "+score);
                    pickNextTile();
                }else {
                    wrongSound.start();
                    resetTileColors();
                    tile17.setBackgroundColor(Color.RED);
                    endRound();

                }
                break;
        }
    }



    /**
     * Repaints the current tile black with the current score as its text; onAdHidden uses it to
     * bring the target tile back after the colours have been reset.
     */
    void showTileScore(){
        score=Integer.toString(Integer.parseInt(score));
        // Text shown on the black tile, e.g. "35" after seven correct taps.
        tileText =""+score;
        switch (currentTile){
            case 1:tile1.setBackgroundColor(Color.BLACK);
                tile1.setText(tileText);
                break;
            case 2: tile2.setBackgroundColor(Color.BLACK);
                tile2.setText(tileText);
                break;
            case 3      :tile3.setBackgroundColor(Color.BLACK);
                tile3.setText(tileText);
                break;
            case 4     :tile4.setBackgroundColor(Color.BLACK);
                tile4.setText(tileText);
                break;
            case 5   :tile5.setBackgroundColor(Color.BLACK);
                tile5.setText(tileText);
                break;
            case 6 :tile6.setBackgroundColor(Color.BLACK);
                tile6.setText(tileText);
                break;
            case 7    :tile7.setBackgroundColor(Color.BLACK);
                tile7.setText(tileText);
                break;
            case 8  :tile8.setBackgroundColor(Color.BLACK);
                tile8.setText(tileText);
                break;
            case 9  :tile9.setBackgroundColor(Color.BLACK);
                tile9.setText(tileText);
                break;
            case 10 :tile10.setBackgroundColor(Color.BLACK);
                tile10.setText(tileText);
                break;

            case 11    :tile11.setBackgroundColor(Color.BLACK);
                tile11.setText(tileText);
                break;
            case 12    :tile12.setBackgroundColor(Color.BLACK);
                tile12.setText(tileText);
                break;
            case 13    :tile13.setBackgroundColor(Color.BLACK);
                tile13.setText(tileText);
                break;
            case 14    :tile15.setBackgroundColor(Color.BLACK);
                tile15.setText(tileText);
                break;
            case 15    :tile16.setBackgroundColor(Color.BLACK);
                tile16.setText(tileText);
                break;
            case 16    :tile17.setBackgroundColor(Color.BLACK);
                tile17.setText(tileText);
                break;
        }

    }
    /**
     * Resets only the background colours; any text left on a tile stays as it is.
     */
    private void resetTileColors(){
        tile1.setBackgroundColor(Color.WHITE);
        tile2.setBackgroundColor(Color.WHITE);
        tile3.setBackgroundColor(Color.WHITE);
        tile4.setBackgroundColor(Color.WHITE);
        tile5.setBackgroundColor(Color.WHITE);
        tile6.setBackgroundColor(Color.WHITE);
        tile7.setBackgroundColor(Color.WHITE);
        tile8.setBackgroundColor(Color.WHITE);
        tile9.setBackgroundColor(Color.WHITE);
        tile10.setBackgroundColor(Color.WHITE);
        tile11.setBackgroundColor(Color.WHITE);
        tile12.setBackgroundColor(Color.WHITE);
        tile13.setBackgroundColor(Color.WHITE);
        tile15.setBackgroundColor(Color.WHITE);
        tile16.setBackgroundColor(Color.WHITE);
        tile17.setBackgroundColor(Color.WHITE);
    }
    /**
     * Handles a wrong tap: the timer stops, and while fewer than five ads have been watched for
     * wrong taps the continue dialog is offered instead of closing.
     */
    private void endRound(){
        //Awards Score ,RetryGame
        //cancel timer
        cancelTimer();
        if (gameOverCount<5)
        {
            showGameOverDialog();
            return;
            }
        // Reached on the sixth wrong tap after five watched ads; the score is sent only without an
        // active VPN, and the screen closes regardless.
        if (!DeviceUtils.isVpnActive())
        submitScore();
        finish();

    }
    void cancelTimer(){
        // countDownTimer is null only before the first startTimer, so the check keeps early calls
        // from failing.
        if (countDownTimer!=null)
            countDownTimer.cancel();

    }
   /**
    * Sends the current score to the server as one encrypted form field through the shared Volley
    * queue; the request runs asynchronously and nothing waits for its result.
    */
   public void submitScore()
   {
        // Reads gsm_id from the "referrer" preferences, falling back to "1" when none has been
        // stored.
        String gsm_id = new SharedPrefsStore(this, "referrer", Context.MODE_PRIVATE)
                .get("gsm_id", "1");

       // POST request whose URL is produced by Javaaescipher.decrypt().
       ApiRequest request = new ApiRequest(
               Request.Method.POST,
               Javaaescipher.decrypt(),
               new Response.Listener<String>() {
                   @Override
                   public void onResponse(String response) {
                       Log.d("Response", response);
                       try {
                           JSONObject jsonObject = new JSONObject(response);
                           // Expects a JSON object holding an array under "ANDROID_REWARDS_APP",
                           // with score, rank and status strings in each entry.
                           JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                           for (int i = 0; i < jsonArray.length(); i++) {
                               JSONObject data = jsonArray.getJSONObject(i);
                               String score = data.getString("score");
                               String rank = data.getString("rank");
                               String status = data.getString("status");
                           }
                       } catch (Exception e) {
                           // A body that is not JSON or lacks the expected keys ends up here and
                           // is only printed.
                           e.printStackTrace();
                       }
                   }
               },
               new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       // Network and server errors are only logged; nothing is retried.
                       Log.d("error", error.toString());
                   }
               }
       ) {
           @Override
           protected Map<String, String> getParams() {
               Map<String, String> params = new HashMap<>();
               // Starts from a Gson serialisation of a new API object and adds the request fields
               // on top of it.
               JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
               jsonObject.addProperty("method_name", "game_score_8757");
               jsonObject.addProperty("score", score);
               jsonObject.addProperty("gsm_id", gsm_id);
               // The same stored gsm_id value is sent under both gsm_id and gsm_token.
               jsonObject.addProperty("gsm_token", gsm_id);
               jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
               jsonObject.addProperty("game_id", gameId);
               jsonObject.addProperty("game", "piano");
               jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
               // Needs SessionHolder.userData to be set; the session token identifies the user to
               // the server.
               jsonObject.addProperty("token", SessionHolder.userData.getToken());
               // The whole JSON object is encrypted with API.encrypt and sent as the single "data"
               // form parameter.
               params.put("data", API.encrypt(jsonObject.toString()));
               return params;
           }
       };

       // Add request to queue
       RequestQueueProvider.getQueue(this).add(request);
    }
    /**
     * Persists a suspension flag and shows a dialog that cannot be cancelled; its only button
     * dismisses the dialog and closes the game.
     */
    public void showSuspendedDialog() {
        // Stores "suspend" = "yes" in the "suspend" preferences file.
        new SharedPrefsStore(this, "suspend", Context.MODE_PRIVATE)
                .put("suspend", "yes");

        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Your account suspend!");
        dialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        dialog.setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener((SweetAlertDialog dialog1) -> {
            dialog1.dismiss();
            finish();
        });
        dialog.show();
    }
    /**
     * Offers a continue after a time-out. Confirming counts the continue and loads an ad with
     * reason "time"; cancelling submits the score unless a VPN is active and hands over to
     * adController.
     */
    void showTimeOverDialog()
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(PianoActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Time Over");
        pDialog.setContentText("Your Score is " + score+" watch a ad to continue");
        pDialog.setConfirmText("Watch AD");
        pDialog.setCancelText("Cancle");

        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
               // The count rises before the ad loads, so each confirm uses up one of the three
               // time-out continues whatever the ad does.
               timeOverCount++;
                showInterstitialAd("time");
            }
        });
        pDialog.setCancelClickListener(sweetAlertDialog -> {
            if (!DeviceUtils.isVpnActive())
                submitScore();
            pDialog.dismiss();
            adController.showAdForNetwork("yes");
        });
        pDialog.show();
    }
    /**
     * Offers a continue after a wrong tap. Confirming counts it and loads an ad with reason
     * "game"; cancelling submits the score unless a VPN is active and hands over to adController.
     */
    void showGameOverDialog()
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(PianoActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Game Over");
        pDialog.setContentText("Your Score is " + score+" watch a ad to continue");
        pDialog.setConfirmText("Watch AD");
        pDialog.setCancelText("Cancle");

        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                // Counted on confirm, before the ad loads, toward the limit of five checked in
                // endRound.
                gameOverCount++;
                showInterstitialAd("game");
            }
        });
        pDialog.setCancelClickListener(sweetAlertDialog -> {
            if (!DeviceUtils.isVpnActive())
                submitScore();
            pDialog.dismiss();
            adController.showAdForNetwork("yes");
        });
        pDialog.show();

    }

    @Override
    public void onBackPressed() {


          // Stopping the countdown before leaving keeps onFinish from opening the time-over dialog
          // or submitting a score after the user has backed out.
          cancelTimer();
          super.onBackPressed();


    }

    @Override
    protected void onDestroy() {
        // A clock left running would open the time-over dialog on a closed screen.
        cancelTimer();
        super.onDestroy();
    }
}
