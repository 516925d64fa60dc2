/*
 * Process-wide singleton of mutable app, session, configuration and offer-wall values, read and
 * written directly through public fields; each starts null, false or 0 until assigned.
 */
package app.settings;

/**
 * Lazily created, process-wide holder of shared values.
 */
public class AppSettings {
    /**
     * volatile keeps the double-checked lock in getInstance correct: without it a thread could see
     * the reference before the constructor finishes.
     */
    public static volatile AppSettings instance;

    /**
     * Each field is volatile, so a write is seen by other threads' next reads, but read-then-write
     * steps such as incrementing are not atomic.
     */
    public volatile String packageName;
    public volatile String appName;
    public volatile String version;
    public volatile String appId;
    public volatile String sessionId;
    public volatile String userId;
    public volatile String deviceId;
    public volatile String locale;
    public volatile String countryCode;
    public volatile String appSecret;
    public volatile String environment;
    public volatile String installReferrer;

    public volatile boolean testMode;
    public volatile boolean debugMode;
    public volatile boolean analyticsEnabled;
    public volatile boolean adsEnabled;
    public volatile boolean optedOut;
    public volatile int batchSize;
    public volatile int retryLimit;
    public volatile int timeoutSeconds;

    public volatile String apiBaseUrl;
    public volatile String region;
    public volatile String buildType;

    public volatile String token;
    public volatile boolean crashReportingEnabled;

    // Offer-wall values from the registration, config and locale replies.
    public volatile String uid;
    public volatile String signKey;
    public volatile boolean isNewUser;
    public volatile String titleText;
    public volatile String titleTextColor;
    public volatile String toolbarColor;
    public volatile String buttonColor;
    public volatile String buttonTextColor;
    public volatile String btnCurrencyIcon;
    public volatile String currencyName;
    public volatile String newUserGuidePopup;
    public volatile boolean guideShowing;
    public volatile boolean useBrowser;
    public volatile boolean enableCollectDevSnap;
    public volatile int collectInterval;
    public volatile int dailyLimit;
    public volatile int checkDebugging;
    public volatile boolean checkVpn;
    public volatile boolean checkProxy;
    public volatile boolean clientCallback;

    public static AppSettings getInstance() {
        // The unlocked check skips locking once the instance exists; the second check under the
        // lock stops two threads that both saw null from creating two instances.
        if(instance == null) {
            synchronized (AppSettings.class) {
                if(instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

}
