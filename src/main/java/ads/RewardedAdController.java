/*
 * Loads and shows one rewarded ad from the network named in the session data (Chartboost,
 * Chartboost Mediation (Helium) or AppLovin MAX) and grants a reward when a network reports one.
 * loadRewardedForNetwork dispatches. The controller listens for MAX and Helium events itself,
 * while Chartboost events arrive through ChartboostRewardedCallback, which shares loadingDialog.
 * Rewards from all three paths go to Home.requestUserReward with the same fixed values unless
 * RewardGuard.isRewardBlocked() is true, and no path here finishes the activity.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.heliumsdk.HeliumInitializationOptions;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.APP;
import app.session.SessionHolder;
import app.ui.LoadingDialog;

import java.util.Map;

/**
 * Both listener interfaces declare onAdClicked, hence the two overloads below.
 */
public class RewardedAdController implements MaxRewardedAdListener, HeliumFullscreenAdListener {
    private Activity activity;
    private HeliumRewardedAd heliumRewarded;
    private Rewarded chartboostRewarded;

    private MaxRewardedAd maxRewardedAd;




    Context context;
    /**
     * Package-private so ChartboostRewardedCallback can dismiss it.
     */
    LoadingDialog loadingDialog;

    public RewardedAdController(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        loadingDialog = new LoadingDialog(activity, false);
    }

    /**
     * Start handler for Chartboost: on success it builds the rewarded ad with
     * ChartboostRewardedCallback and caches it, and a start error is only logged.
     */
    private void onChartboostStart(StartError error) {
        if (error == null) {
            Chartboost.setLoggingLevel(LoggingLevel.ALL);

            Mediation mediation = new Mediation("Mediation", "1.0.0", "1.0.0.1");

            chartboostRewarded = new Rewarded("start", new ChartboostRewardedCallback(this), mediation);
            // Cache the rewarded ad
            chartboostRewarded.cache();
            // Show a cached rewarded ad


            if (chartboostRewarded.isCached()) {
                // Shown here only if caching already completed; otherwise the callback's
                // onAdLoaded shows the ad.
                showCachedRewarded();
            } else {
                Log.d("Chart", "Failed Cached");
            }
        } else {
            Log.d("Chart", "Ad Failed");

        }
    }


    /**
     * The network name must be non-null for the String switch. "applovin" maps to MAX here, and
     * "chartboostM", "startapp" and unmatched names use Helium.
     */
    public void loadRewardedForNetwork() {
        loadingDialog.show();

            String adNetWork = SessionHolder.appData.getRewardedAd();

        switch (adNetWork) {
            case "chartboost":
                startChartboostRewarded();
                break;
            case "chartboostM":
                startHeliumRewarded();
                break;
            case "applovin":
                loadMaxRewarded();
                break;
            case "startapp":
                startHeliumRewarded();
                break;
            default:
                startHeliumRewarded();
        }
    }


    /**
     * Shows the dialog again, though it is already up when reached from loadRewardedForNetwork;
     * consent is declared before startWithAppId.
     */
    public void startChartboostRewarded() {
        loadingDialog.show();
        Chartboost.addDataUseConsent(activity, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
        Chartboost.addDataUseConsent(activity, new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
        Chartboost.addDataUseConsent(activity, new COPPA(true));
        Chartboost.startWithAppId(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", this::onChartboostStart);
    }

    public void startHeliumRewarded() {
        HeliumSdk.setSubjectToGDPR(true);
        HeliumSdk.setCCPAConsent(false);
        // The session token is set as user identifier before the SDK starts.
        HeliumSdk.setUserIdentifier(SessionHolder.userData.getToken());
        HeliumInitializationOptions initOptions;
        initOptions = new HeliumInitializationOptions();

        HeliumSdk.start(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", initOptions, new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(@Nullable Error error) {
                if (error != null) {
                    Log.d("ChartM", "Chartboost Mediation SDK failed to initialize. Reason: " + error.getMessage());
                } else {
                    // Created only after a successful init; its load ends in onAdCached.
                    heliumRewarded = new HeliumRewardedAd(activity, "Reward", RewardedAdController.this);
                    heliumRewarded.load();
                    Log.d("ChartM", "Chartboost Mediation SDK initialized successfully");
                }
            }
        });
    }



    public void loadMaxRewarded() {
        loadingDialog.show();
        AppLovinSdk.getInstance( activity ).setMediationProvider( "max" );
        // The ad unit id comes from the string resource appLovinRewardAd.
        maxRewardedAd = MaxRewardedAd.getInstance( activity.getResources().getString(R.string.appLovinRewardAd), activity );
        // The session token is set as user identifier for this MAX load.
        AppLovinSdk.getInstance(activity).setUserIdentifier(SessionHolder.userData.getToken());
        maxRewardedAd.setListener( this );
        // Load the first rewarded ad
        maxRewardedAd.loadAd();


    }

    /**
     * Hides the dialog once Helium reports the ad shown.
     */
    @Override
    public void onAdShown(@NonNull String adFormat, @Nullable ChartboostMediationAdException error) {
        loadingDialog.dismiss();
    }

    /**
     * The activity must be a Home, or the cast throws ClassCastException. Amount and source
     * strings are fixed whatever the network, and nothing is granted while
     * RewardGuard.isRewardBlocked() is true.
     */
    @Override
    public void onAdRewarded(@NonNull String adFormat) {
        if(!RewardGuard.isRewardBlocked()) {
            ((Home) activity).requestUserReward("5", "Applovin Video Ads Reward", "Applovin");
        }
    }

    @Override
    public void onAdImpressionRecorded(@NonNull String adFormat) {
    }

   
    @Override
    public void onAdClicked(@NonNull String adFormat) {
    }

    @Override
    public void onAdClosed(@NonNull String placementName, @Nullable ChartboostMediationAdException error) {

    }

    @Override
    public void onAdCached(
            @NonNull String format,
            @NonNull String placementName,
            @NonNull Map<String, String> tags,
            @Nullable ChartboostMediationAdException error
    ) {
        // A cache error shows a toast and nothing is shown, so no reward follows.
        if (error != null) {
            loadingDialog.dismiss();
            Toast.makeText(activity,"No video available try again later!",Toast.LENGTH_SHORT).show();

            Log.d("ChartM", "Ad cache failed for placement: " + placementName + " reason: " + error.getChartboostMediationError());
        } else {
            loadingDialog.dismiss();
            // Shows the ad, then clears its loaded state, as the interstitial path does.
            heliumRewarded.show();
            heliumRewarded.clearLoaded();
            Log.d("ChartM", "Ad cached for placement: " + placementName);
        }
    }



    /**
     * Each load failure calls loadMaxRewarded again, which shows the dialog, fetches the ad and
     * starts a new load.
     */
    @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("Applovin_Ads", "Error: "+error);
        loadMaxRewarded();
    }
    @Override public void onAdLoaded(final MaxAd ad) {
        Log.d("Applovin_Ads", "Loaded");
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        if(maxRewardedAd.isReady()) {
              // Passes the ad unit string as the placement, plus custom data from
              // APP.generateRandomString(10).
              maxRewardedAd.showAd(activity.getResources().getString(R.string.appLovinRewardAd),APP.generateRandomString(10));
          }
    }

    // MAX Ad Listener
    @Override public void onAdClicked(final MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Rewarded ad failed to display; load the next ad.
        loadMaxRewarded();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    /**
     * Hides the dialog once the MAX video starts playing.
     */
    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        loadingDialog.dismiss();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    /**
     * Grants the same fixed reward as onAdRewarded; the MaxReward itself is only logged.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Rewarded ad was displayed and user should receive the reward
        if(!RewardGuard.isRewardBlocked()) {
            ((Home) activity).requestUserReward("5", "Applovin Video Ads Reward", "Applovin");
        }

        Log.d("Applovin_Ads", "reward: "+reward);
    }

    /**
     * Called from onChartboostStart and from ChartboostRewardedCallback.onAdLoaded;
     * chartboostRewarded is set in onChartboostStart before caching.
     */
    final void showCachedRewarded() {
        chartboostRewarded.show();
    }
}
