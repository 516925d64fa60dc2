/*
 * Shows one campaign whose title, subtitle, image and link all come from Intent extras ("title",
 * "sub", "img", "url"). It also loads an AppLovin MAX native ad into the banner container. The
 * claim button opens the link in whatever app handles an ACTION_VIEW intent.
 */
package com.lorlelix.skweb.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlelix.skweb.R;

public class Campain extends AppCompatActivity {
    Button   claimButton;
    /**
     * Filled from Intent extras in onCreate; any of them is null when its extra is absent.
     */
    String imageUrl,subtitle,title,amount,linkUrl;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Holds the currently displayed ad so a later load can destroy it before showing a new one.
     */
    private MaxAd nativeAd;

    /**
     * Selects the "max" mediation provider, attaches a listener, and starts one asynchronous load
     * that fills the banner container when it succeeds.
     */
    public void loadNativeAd() {
        FrameLayout adContainer = findViewById(R.id.banner);
        AppLovinSdk.getInstance(getApplicationContext()).setMediationProvider("max");
        nativeAdLoader = new MaxNativeAdLoader("YOUR_MAX_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                adContainer.setVisibility(View.VISIBLE);
                // Destroys the previous ad before its reference is overwritten; otherwise the old
                // ad could no longer be released.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                // Clearing first keeps at most one ad view in the container.
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }
            @Override
            public void onNativeAdClicked(MaxAd ad) {
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // Failures are only logged; the container keeps whatever visibility it already
                // had.
                Log.d("Applovin_Ads","Error: "+error);
            }
        });
        nativeAdLoader.loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campain);
        Toolbar toolbar = findViewById(com.lorlelix.skweb.R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only because setSupportActionBar was called just
        // before.
        getSupportActionBar().setTitle("Live campaign");
        getSupportActionBar().getThemedContext();
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadNativeAd();
        claimButton = findViewById(R.id.claim);
        ImageView image = findViewById(R.id.logo);
        TextView titletext = findViewById(com.lorlelix.skweb.R.id.title);
        TextView subtext = findViewById(R.id.sub);
        TextView notes = findViewById(R.id.note);
        imageUrl=getIntent().getStringExtra("img");
        subtitle=getIntent().getStringExtra("sub");
        title=getIntent().getStringExtra("title");
        amount=getIntent().getStringExtra("amount");
        linkUrl =getIntent().getStringExtra("url");
        titletext.setText(title);
        notes.setText(Html.fromHtml("<b>Note:-<font color=\"red\"> Only for new & indian users.</font></b>"));
        subtext.setText(subtitle);
        // The same drawable serves as placeholder and error image, so a null or failing URL leaves
        // the loading icon in place.
        Glide.with(this)
                .load(imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_loading).error(R.drawable.ic_loading))
                .into(image);

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click from the "url" extra. No check is made for a handling app, so
                // startActivity throws ActivityNotFoundException when nothing resolves the intent.
                Uri webpage = Uri.parse(linkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });
    }


}
