/*
 * Screen with two tabs, coins history and redeem history, shown through TransactionPagerAdapter in
 * a ViewPager that is kept in sync with the tabs both ways. Both the system back button and
 * onClickBackItem go through handleBackPress. That method counts presses in the "backpress" prefs
 * and, on every backcount-th press, may show an interstitial instead of closing.
 * SessionHolder.appData must already be filled before back is pressed. A VPN found in onCreate
 * shows a warning that only dismisses.
 */
package com.lorlelix.skweb.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.lorlelix.skweb.Adapter.TransactionPagerAdapter;
import com.lorlelix.skweb.R;

import app.session.SessionHolder;

import ads.DeviceUtils;
import ads.InterstitialAdController;

public class Transaction extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    private InterstitialAdController backHandler;

    /**
     * The stored count defaults to 1. With backcount "3": stored 1 gives 1%3=1 and closes; 2
     * closes too; 3 gives 0, and with backpress "1" the ad is shown instead of finishing.
     * Otherwise the screen closes.
     */
    public void handleBackPress() {

        SharedPreferences prefs = getSharedPreferences("backpress", MODE_PRIVATE);
        int count = prefs.getInt("back", 1);

        int backPressCount = count+1;
        int modVal = count%Integer.parseInt(SessionHolder.appData.getBackcount());

        if (modVal==0){
            if (SessionHolder.appData.getBackpress().equals("1")){
                backHandler.showAdForNetwork("yes");
            }else {
                finish();
            }
        }else {
            finish();
        }

        // The counter is saved after the decision on every press, so the next press tests the
        // incremented value.
        SharedPreferences.Editor editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", backPressCount);
        editor.apply();

    }

    /**
     * OK only dismisses; the screen stays usable.
     */
    public void showSuspendedDialog() {

        SweetAlertDialog pDialog = new SweetAlertDialog(Transaction.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Your account suspend!");
        pDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();

            }
        }).show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // Created before the back callback is registered so handleBackPress always has a
        // controller.
        backHandler = new InterstitialAdController(this,getApplicationContext());

        // Enabled from the start, so the system back button never closes the screen directly;
        // handleBackPress decides.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
               handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager = findViewById(R.id.viewpager);

        tabLayout.addTab(tabLayout.newTab().setText("Coins History"));
        tabLayout.addTab(tabLayout.newTab().setText("Redeem History"));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The adapter gets the tab count, 2, from the tabs added above.
        TransactionPagerAdapter adapter = new TransactionPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Swipes update the tabs through this listener, and tab taps move the pager through the
        // listener below; both are needed to keep them in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (DeviceUtils.isVpnActive()){
            showSuspendedDialog();
        }

    }

    /**
     * Uses the same back handling as the system button, so this click also advances the stored
     * counter.
     */
    public void onClickBackItem(View view) {

        handleBackPress();

    }
}
