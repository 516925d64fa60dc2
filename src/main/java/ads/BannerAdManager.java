/*
 * Places the SDK banner into the container and swaps the placeholder views for it when an ad
 * arrives. loadBanner moves the banner here if it sits in another parent, installs a fresh
 * listener and then reloads, so each call replaces the listener of the call before.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrotix.android.sdk.bannerview.BannerView;

import listeners.BannerLoadListener;

/**
 * Shows the ad SDK's banner in a screen's banner container. Until the banner is in, the container
 * shows what the layout put there (a loading view); then those views are hidden. With no ad the
 * container is hidden.
 */
public class BannerAdManager {
    private final Activity activity;
    private final LinearLayout container;
    private final BannerView bannerView;

    public BannerAdManager(Activity activity, LinearLayout container, BannerView bannerView) {
        this.activity = activity;
        this.container = container;
        this.bannerView = bannerView;
    }

    public void loadBanner() {
        if (bannerView.getParent() != container) {
            // A View can have only one parent, so addView would throw if the banner were not
            // removed from its old parent first.
            if (bannerView.getParent() != null) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            container.addView(bannerView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bannerView.setEventListener(new BannerLoadListener() {
            @Override
            public void onLoaded(int heightDp) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    // Every child except the banner is hidden, which takes the loading view out of
                    // sight.
                    if (child != bannerView) child.setVisibility(View.GONE);
                }
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                // Hides the whole container, loading view included.
                container.setVisibility(View.GONE);
            }
        });
        // Called after setEventListener, so this load's result reaches the listener just set.
        bannerView.reloadAd();
    }
}
