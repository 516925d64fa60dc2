/*
 * Shows the app description from the session's app data as HTML in a WebView, and starts Splash
 * when that description is empty. Back presses from the system or the back item use the same
 * counted back-press logic and "backpress" preference file as the weekly leaderboard screen.
 */
package com.lorlelix.skweb.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.lorlelix.skweb.R;

import ads.InterstitialAdController;
import app.html.HtmlParser;
import app.session.SessionHolder;

public class info extends AppCompatActivity {

 WebView webView;

    private InterstitialAdController adHelper;

    // Every back press is counted; on each configured n-th press an ad may be shown instead of closing
    public void handleBackPress() {
        // A missing counter reads as 1, and getBackcount must parse to a non-zero integer. The
        // count is shared with the weekly screen through the same file and key.
        int pressCount = getSharedPreferences("backpress",MODE_PRIVATE).getInt("back",1);
        SharedPreferences prefs = getSharedPreferences("backpress",MODE_PRIVATE);

        if((pressCount%Integer.parseInt(SessionHolder.appData.getBackcount()))==0)
        {
            if(SessionHolder.appData.getBackpress().equals("1"))
            {

                // This method itself does not call finish on this path.
                adHelper.showAdForNetwork("yes");

            } else {
                finish();
            }
        }
        else {

            finish();
        }

        // Written after the decision, even when finish has already been called.
        prefs.edit().putInt("back", pressCount+1).apply();
    }

    @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_info);
     webView = findViewById(R.id.webView25);

      // Register back-press callback
      OnBackPressedCallback mainBackCallback = new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
              handleBackPress();
          }
      };
      getOnBackPressedDispatcher().addCallback(this, mainBackCallback);

      // Created inside onCreate, so it is set before any back press can reach handleBackPress.
      adHelper = new InterstitialAdController(this, getApplicationContext());

      // matches with an empty pattern is true only for an empty description. finish does not stop
      // onCreate, so the code below still runs.
      if(SessionHolder.appData.getApp_description().matches("")){
          Intent  splash = new Intent(info.this, Splash. class);
          startActivity(splash);
          finish();
      }

      HtmlParser.parseHtml(SessionHolder.appData.getApp_description()).text();
      // With a null base URL the content loads as about:blank, so relative links in the
      // description have no base to resolve against.
      webView.loadDataWithBaseURL(null, SessionHolder.appData.getApp_description(), "text/html", "utf-8", null);
  }

    public void onClickBackItem(View view) {
        // Routes a view click to the same counted back-press logic as the system back button.
        handleBackPress();
    }
}
