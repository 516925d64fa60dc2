/*
 * Relays Chartboost interstitial events back to the InterstitialAdController that created it. When
 * caching finishes, it hides the loading dialog, shows the cached ad on success, and then ends the
 * flow through finishOrDismiss with the controller's placement. A show request also ends the flow,
 * and dismissal only hides the dialog, while shown, click and impression events do nothing.
 */
package ads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

class ChartboostInterstitialCallback implements InterstitialCallback {
    /**
     * Supplies the loadingDialog, placement and showCachedInterstitial used by every handler here;
     * it is set once in the constructor.
     */
    final InterstitialAdController controller;

    ChartboostInterstitialCallback(InterstitialAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdLoaded(@NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {
        controller.loadingDialog.dismiss();
        Log.d("Chart", "Ad Loaded");
        if (cacheError != null) {
            Log.d("Chart", "Interstitial cached error" + cacheError.getCode().name());
        } else {
            controller.showCachedInterstitial();
            Log.d("Chart", "Interstitial cached");
        }
        // Runs for both outcomes, on success right after show is requested; with placement "yes"
        // the activity finishes, otherwise only the dialog is dismissed.
        controller.finishOrDismiss(controller.placement);
    }

    @Override
    public void onAdRequestedToShow(@NonNull ShowEvent showEvent) {
       // Same end-of-flow step as in onAdLoaded, so finishOrDismiss can run here and again there
       // for one ad.
       controller.finishOrDismiss(controller.placement);
    }

    @Override
    public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
        // Interstitial is visible to the user
    }

    @Override
    public void onAdClicked(@NonNull ClickEvent clickEvent, @Nullable ClickError clickError) {
        // Interstitial is clicked by the user
    }

    @Override
    public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
        // Interstitial impression is being tracked
    }

    @Override
    public void onAdDismiss(@NonNull DismissEvent dismissEvent) {
        // Interstitial has been dismissed by the user
        Log.d("Chart", "Ad DIsmis");
        // Only the dialog is hidden here; finishing the activity is left to the finishOrDismiss
        // calls above.
        controller.loadingDialog.dismiss();
    }
}
