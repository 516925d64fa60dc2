/*
 * Receives Chartboost rewarded ad events for a RewardedAdController. Caching completion is the
 * only event that drives the flow: it hides the controller's loading dialog and, when no cache
 * error is reported, shows the cached ad through showCachedRewarded. Nothing here finishes the
 * activity, and show, click, impression and dismiss events are ignored.
 */
package ads;

import android.util.Log;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Passes Chartboost rewarded events to the controller; an earned reward is granted as the other
 * networks' rewards are.
 */
class ChartboostRewardedCallback implements RewardedCallback {
    /**
     * Supplies loadingDialog, showCachedRewarded and onAdRewarded; it is set once in the
     * constructor.
     */
    final RewardedAdController controller;

    ChartboostRewardedCallback(RewardedAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
        controller.loadingDialog.dismiss();
        // A cache error only logs its code name, so no ad is shown and no reward can follow from
        // this load.
        if (cacheError != null) {
            Log.d("Chart", "Reward cached error" + cacheError.getCode().name());
        } else {
            controller.showCachedRewarded();
            Log.d("Chart", "Reward cached");
        }
    }


    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {

    }

    @Override
    public void onAdShown(ShowEvent showEvent, ShowError showError) {

    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {

    }

    @Override
    public void onRewardEarned(RewardEvent rewardEvent) {
        // The string reaches RewardedAdController.onAdRewarded as its adFormat, which that method
        // does not read; the granted amount and source are fixed there.
        controller.onAdRewarded("rewarded");
    }

    @Override
    public void onImpressionRecorded(ImpressionEvent impressionEvent) {
        // Rewarded video ad impression is being tracked
    }

    @Override
    public void onAdDismiss(DismissEvent dismissEvent) {
        // Rewarded video has been dismissed by the user
    }
}
