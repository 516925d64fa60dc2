/*
 * Shows one interstitial ad per request from whichever network the session data names: Chartboost,
 * Chartboost Mediation (Helium), plain AppLovin, AppLovin MAX or Facebook Audience Network.
 * showAdForNetwork is the entry point: it shows a loading dialog, stores the placement and
 * dispatches, and the network paths end by hiding the dialog and calling finishOrDismiss, which
 * finishes the activity when placement is "yes". The controller itself listens for MAX and Helium
 * events, while Chartboost events come through ChartboostInterstitialCallback, which reads the
 * shared placement and loadingDialog fields. Facebook load errors and unmatched network names fall
 * back to the Helium path.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.chartboost.heliumsdk.HeliumInitializationOptions;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.services.core.properties.ClientProperties;
import com.lorlelix.skweb.R;
import app.session.SessionHolder;
import app.ui.LoadingDialog;

import java.util.Map;

/**
 * Registered as listener on the MaxInterstitialAd in loadMaxAd and on the HeliumInterstitialAd in
 * startHelium; both interfaces declare onAdClicked, hence the two overloads below.
 */
public class InterstitialAdController implements MaxAdListener, HeliumFullscreenAdListener {
    private final Activity activity;
    private InterstitialAd facebookInterstitial;

    /**
     * Stays null until onChartboostStart succeeds, and showCachedInterstitial needs it set.
     */
    private Interstitial chartboostInterstitial = null;
    private HeliumInterstitialAd heliumInterstitial;

    private MaxInterstitialAd maxInterstitialAd;
    private AppLovinAd appLovinAd;
    /**
     * Read when a flow ends, where "yes" makes finishOrDismiss close the activity; written by
     * showAdForNetwork and loadMaxAd and also read by ChartboostInterstitialCallback.
     */
    public String placement;
    Context context;
    /**
     * Created in the constructor so it exists before any show, and package-private so the
     * Chartboost callback can dismiss it.
     */
    final LoadingDialog loadingDialog;

    public InterstitialAdController(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        loadingDialog = new LoadingDialog(activity, false);
    }

    /**
     * Completion handler passed to Chartboost.startWithAppId; a null error means the SDK started.
     */
    private void onChartboostStart(StartError error) {
        if (error == null) {
            Chartboost.setLoggingLevel(LoggingLevel.ALL);

            Mediation mediation = new Mediation("Mediation", "1.0.0", "1.0.0.1");

            // The callback gets this controller, so its onAdLoaded can show the ad once caching
            // completes.
            chartboostInterstitial = new Interstitial("start", new ChartboostInterstitialCallback(this), mediation);
            // Cache the interstitial
            chartboostInterstitial.cache();
            // Show a cached interstitial


            if (chartboostInterstitial.isCached()) {
                // Reached only if the ad is already cached right after cache(); otherwise the log
                // below is the only effect here, and the callback's onAdLoaded shows the ad later.
                showCachedInterstitial();
            } else {
                Log.d("Chart", "Failed Cached");
            }
        } else {
            // A start error ends the flow at once, so the dialog does not stay up.
            Log.d("Chart", "Ad Failed");
            loadingDialog.dismiss();
            finishOrDismiss(placement);
        }
    }

    /**
     * Uses the non-mediated AppLovin ad service: loads the next interstitial and shows it as soon
     * as it arrives. The listener passes the placement parameter, not the field, to
     * finishOrDismiss.
     */
    public void loadAppLovinAd(String placement) {
        // Initialize the AppLovin SDK
        AppLovinSdk.initializeSdk(context);
        // Create an AppLovinAdLoadListener to request an ad
        AppLovinSdk.getInstance(activity)
                .getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

                    @Override
                    public void adReceived(final AppLovinAd ad) {
                        // An ad has been successfully loaded; show it right away
                        appLovinAd = ad;


                        // The ad is shown through a new AppLovinInterstitialAd built with the
                        // application context from ClientProperties; the dialog is hidden and the
                        // flow ended right after showAndRender, without waiting for the ad to
                        // close.
                        AppLovinInterstitialAd
                                .create(AppLovinSdk.getInstance(activity), ClientProperties.getApplicationContext()).showAndRender(appLovinAd);
                        loadingDialog.dismiss();
                        finishOrDismiss(placement);
                    }

                    @Override
                    public void failedToReceiveAd(final int errorCode) {
                        // The error code is ignored, and any failure ends the flow the same way.
                        loadingDialog.dismiss();
                        finishOrDismiss(placement);
                        // The load call failed to return an ad.
                    }
                });
    }



    /**
     * Stores placement first because onAdHidden and both failure callbacks read the field. Each call
     * builds a new MaxInterstitialAd, and the load starts without waiting for onSdkInitialized,
     * which only logs.
     */
    public void loadMaxAd(String placement) {
        this.placement = placement;
        AppLovinSdk.getInstance(activity).setMediationProvider("max");

        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d("Applovin", "SDK Loaded");
            }
        });
        // The ad unit id comes from the string resource appLovinInterstitialAd, and this
        // controller receives the load, show and hide events.
        maxInterstitialAd = new MaxInterstitialAd(activity.getResources().getString(R.string.appLovinInterstitialAd), activity);
        maxInterstitialAd.setListener(this);
        // Load the first ad
        maxInterstitialAd.loadAd();
    }




    /**
     * Declares GDPR, CCPA and COPPA consent before starting, then hands control to
     * onChartboostStart; the argument is unused, since the flow reads the placement field.
     */
    public void startChartboost(String unusedPlacement) { //Start Ads Providers and Initialize
        Chartboost.addDataUseConsent(activity, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
        Chartboost.addDataUseConsent(activity, new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
        Chartboost.addDataUseConsent(activity, new COPPA(true));

        Chartboost.startWithAppId(activity,
                "YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE",
                this::onChartboostStart);
    }



    /**
     * Fallback target for several networks, including Facebook load errors. The argument is not
     * used. An init error ends the flow, so the dialog does not stay up.
     */
    public void startHelium(String unusedPlacement) {
        Log.d("ChartM", "Call For Ads ");
        HeliumSdk.setSubjectToGDPR(true);
        HeliumSdk.setCCPAConsent(false);
        HeliumInitializationOptions initOptions;
        initOptions = new HeliumInitializationOptions();
        // The Helium interstitial is created only after didInitialize reports no error, and its
        // load() leads to onAdCached on this controller.
        HeliumSdk.start(activity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", initOptions, new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(@Nullable Error error) {
                if (error != null) {
                    Log.d("ChartM", "Chartboost Mediation SDK failed to initialize. Reason: " + error.getMessage());
                    loadingDialog.dismiss();
                    finishOrDismiss(placement);
                } else {
                    // Uses the placement name "Inter" with this controller as listener; each
                    // successful init replaces the previous instance.
                    heliumInterstitial = new HeliumInterstitialAd(activity, "Inter", InterstitialAdController.this);
                    heliumInterstitial.load();
                    Log.d("ChartM", "Chartboost Mediation SDK initialized successfully");
                }
            }
        });
    }


    /**
     * Loads a Facebook interstitial and shows it as soon as it loads; the flow ends when the user
     * dismisses it.
     */
    public void loadFacebookAd(String placement) {
        // Instantiate an InterstitialAd object with your placement ID
        facebookInterstitial = new InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");

        InterstitialAdListener listener = new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // The dialog is left up here, because startHelium or its ad callbacks dismiss it.
                startHelium(placement);
                Log.e("ChartM", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadingDialog.dismiss();
                Log.d("ChartM", "Interstitial ad is loaded and ready to be displayed!");
                // show is called only from onAdLoaded, so the ad is loaded at this point.
                facebookInterstitial.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("ChartM", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
                Log.d("ChartM", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("ChartM", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadingDialog.dismiss();
                // Reads the field rather than the parameter; both hold the same value when reached
                // through showAdForNetwork.
                finishOrDismiss(InterstitialAdController.this.placement);
                Log.e("ChartM", "Interstitial ad dismissed.");

            }
        };

        // Load a new interstitial ad
        facebookInterstitial.loadAd(
                facebookInterstitial.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    /**
     * The network name from SessionHolder.appData must be non-null, since switching on a null
     * String throws NullPointerException. For example, "applovin_max" goes to loadMaxAd, while
     * "chartboostM", "startapp" and any unmatched name go to startHelium.
     */
    public void showAdForNetwork(String placement) {
        loadingDialog.show();
        // Stored before dispatch because several callbacks read the field instead of the argument.
        this.placement = placement;
        String adNetWork = SessionHolder.appData.getInterstitialAd();

        switch (adNetWork) {
            case "chartboost":
                startChartboost(placement);
                break;
            case "chartboostM":
                startHelium(placement);
                break;
            case "applovin":
                loadAppLovinAd(placement);
                break;
            case "applovin_max":
                loadMaxAd(placement);
                break;

            case "facebook":
                loadFacebookAd(placement);
                break;
            case "startapp":
                startHelium(placement);
                break;
            default:
                startHelium(placement);
        }
    }

    @Override
    public void onAdCached(
            @NonNull String format,
            @NonNull String placementName,
            @NonNull Map<String, String> tags,
            @Nullable ChartboostMediationAdException error
    ) {
        // A cache error ends the flow; on success the ad is shown and its loaded state cleared,
        // and onAdClosed ends the flow later.
        if (error != null) {
            loadingDialog.dismiss();
            finishOrDismiss(placement);
            Log.d("ChartM", "Ad cache failed for placement: " + placementName + " reason: " + error.getMessage());
        } else {
            loadingDialog.dismiss();
            heliumInterstitial.show();
            heliumInterstitial.clearLoaded();
            Log.d("ChartM", "Ad cached for placement: " + placementName);
        }
    }

    @Override
    public void onAdShown(@NonNull String adFormat, @Nullable ChartboostMediationAdException error) {
        Log.d("ChartM", "Interstitial cached");
        loadingDialog.dismiss();
    }

    @Override
    public void onAdClicked(@NonNull String errorCode) {
        Log.d("ChartM", "Interstitial cached");
    }

    @Override
    public void onAdImpressionRecorded(@NonNull String adFormat) {
        Log.d("ChartM", "Interstitial cached");
    }

    @Override
    public void onAdRewarded(@NonNull String adFormat) {
        Log.d("ChartM", "Interstitial cached");
    }

    /**
     * Ends the Helium flow after the ad closes, whether or not an error is passed.
     */
    @Override
    public void onAdClosed(@NonNull String adFormat, @Nullable ChartboostMediationAdException error) {
        Log.d("ChartM", "Interstitial cached");
        loadingDialog.dismiss();
        finishOrDismiss(placement);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("Applovin", "Displayed");
    }

    /**
     * Ends the MAX flow once the ad closes and destroys this MaxInterstitialAd; the next loadMaxAd
     * builds a new one.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("Applovin", "AdHidden");
        finishOrDismiss(placement);
        maxInterstitialAd.destroy();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * A failed load ends the flow, as the other networks' load errors do.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("Applovin", "errorCode- " + error);
        loadingDialog.dismiss();
        finishOrDismiss(placement);
    }

    /**
     * Each display failure starts a fresh load with the stored placement and leaves the dialog as
     * it is.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Retry by loading a new MAX interstitial
        loadMaxAd(placement);

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("Applovin", "Loaded");
        loadingDialog.dismiss();


        // The dialog is already dismissed, so when isReady() is false nothing more happens here.
        if (maxInterstitialAd.isReady()) {

            maxInterstitialAd.showAd();
        }
    }

    /**
     * Ends an ad flow: placement "yes" finishes the activity, and any other value only dismisses
     * the dialog. placement must be non-null, because equals is called on it.
     */
    public void finishOrDismiss(String placement) {
        if (placement.equals("yes")) {
            activity.finish();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
    }

    /**
     * Called from onChartboostStart and from the callback's onAdLoaded; chartboostInterstitial
     * must be set, which onChartboostStart does before caching.
     */
    final void showCachedInterstitial() {
        chartboostInterstitial.show();
    }


}
