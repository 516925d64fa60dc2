/*
 * Shows the server-supplied info HTML in a WebView with JavaScript enabled, and sends the user to
 * the splash screen when the app description is empty. Back presses, from the system or from the
 * on-screen back item, use the counted exit-ad rule and the "backpress" preference count shared
 * with Game_Info.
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

import app.session.SessionHolder;

import ads.InterstitialAdController;

import app.html.HtmlParser;

public class How extends AppCompatActivity {

    WebView web;
    private InterstitialAdController backHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);
        web = findViewById(R.id.web);
        initBackPressHandler();
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        backHelper = new InterstitialAdController(
                this,
                getApplicationContext()
        );
        // An empty description starts Splash and finishes this screen; finish() does not end
        // onCreate, so the page below is still loaded.
        if (SessionHolder.appData.getApp_description().matches("")) {
            startActivity(new Intent(this, Splash.class));
            finish();
        }
        HtmlParser.parseHtml(SessionHolder.appData.getInfo()).text();
        // With a null base URL, the info string is loaded directly as UTF-8 HTML.
        web.loadDataWithBaseURL(null, SessionHolder.appData.getInfo(), "text/html", "utf-8", null);
    }

    /**
     * Takes a View so it can serve as a click handler; it follows the same path as the system back
     * button.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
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
     * Uses the same counted rule as Game_Info: every back count-th press goes to backHelper when
     * backpress is "1", and any other press just finishes the screen.
     */
    public void handleBackPress() {
        String back = "backpress";
        SharedPreferences prefs = getSharedPreferences(back, MODE_PRIVATE);
        int c = prefs.getInt("back", 1);
        if (c % Integer.parseInt(SessionHolder.appData.getBackcount()) == 0) {
            if (SessionHolder.appData.getBackpress().equals("1")) {
                backHelper.finishOrDismiss("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }
        c++;

        SharedPreferences.Editor back_editor = getSharedPreferences(back, MODE_PRIVATE).edit();
        back_editor.putInt("back", c);
        back_editor.apply();
    }
}
