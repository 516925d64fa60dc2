/*
 * Robolectric tests of the ad SDK's session, its per-orientation ad buffers, the banner manager,
 * the interstitial activity and its error handling, all against a StubServer. setUp resets the
 * shared AdSettings singleton and clears the server's reports. It also installs a listener that
 * records "success" or the error reason in heard, in order of arrival. Most tests open a session
 * first and wait until the buffers hold ads. The assertions then read buffer counts, shown HTML,
 * settings flags and reports. The work finishes on other threads and the main looper, so waits
 * idle the looper while polling.
 */
package adsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.zalrotix.android.sdk.R;
import com.zalrotix.android.sdk.bannerview.BannerView;
import com.zalrotix.android.sdk.enums.AdType;
import com.zalrotix.android.sdk.enums.Orientation;
import com.zalrotix.android.sdk.interstitial.InterstitialActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ads.BannerAdManager;
import app.ads.AdBuffer;
import app.ads.AdConfigLoader;
import app.api.ApiHandler;
import app.model.AdContent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import session.AdSessionController;
import settings.AdSettings;
import stubserver.AdServerService;
import stubserver.StubServer;
import unnamed.ResultCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {

    /**
     * These ad types are passed to every init call.
     */
    private static final AdType[] TYPES = {AdType.BANNER, AdType.INTERSTITIAL};

    private final AdSettings settings = AdSettings.INSTANCE;
    private final AdBuffer buffer = new AdBuffer();
    /**
     * The list is thread-safe because the listener may be called from network threads while the
     * test thread reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        // AdSettings is a singleton shared across tests, so every flag and countdown is reset here
        // to keep one test's state out of the next.
        settings.release();
        settings.resetState();
        settings.setBlocked(false);
        settings.setUnauthorized(false);
        settings.setSdkCountDown(null);
        settings.setBannerShowing(false);
        settings.setAdInProgress(false);
        AdServerService.REPORTS.clear();
        // Every callback is recorded, so tests can check both the order and the count of outcomes.
        ErrorListenerHolder.setListener(new ResultCallback() {
            @Override public void onSuccess() { heard.add("success"); }
            @Override public void onError(String reason) { heard.add(reason); }
        });
    }

    private void init(String appKey) {
        // The final false argument is passed on to ErrorListenerHolder.init as it is.
        ErrorListenerHolder.init(RuntimeEnvironment.getApplication(), appKey, TYPES, false);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 45 s. Each round idles the main looper, so callbacks posted to it run
        // before the check. It then sleeps 20 ms and fails with "timed out" at the deadline.
        for (long end = System.currentTimeMillis() + 45_000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private void startSession() {
        init("YOUR_ZALROTIX_APP_KEY");
        // Waiting for a buffered landscape interstitial ensures the session's first fill has
        // arrived, and not just its success callback.
        waitFor(() -> heard.contains("success") && buffer.countBuffered(Orientation.LANDSCAPE, AdType.INTERSTITIAL) > 0);
    }

    private static String shownHtml(WebView web) {
        // Returns the HTML from the WebView's most recent loadDataWithBaseURL call.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void initOpensASessionAndBuffersTheAdsOfEachOrientation() {
        startSession();
        assertEquals(List.of("success"), heard);
        assertFalse(settings.getBlocked());
        // A fresh session fills three portrait banners and one ad of each other kind.
        assertEquals(3, buffer.countBuffered(Orientation.PORTRAIT, AdType.BANNER));
        assertEquals(1, buffer.countBuffered(Orientation.PORTRAIT, AdType.INTERSTITIAL));
        assertEquals(1, buffer.countBuffered(Orientation.LANDSCAPE, AdType.BANNER));
        assertEquals(1, buffer.countBuffered(Orientation.LANDSCAPE, AdType.INTERSTITIAL));
    }

    @Test
    public void bufferUpkeepDropsExpiredAdsAndRefillsBelowTheThreshold() throws InterruptedException {
        startSession();
        Thread.sleep(1100); // the seed's flash deal expires a second after it is served
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30)); // the session's rotation interval
        // Of the three portrait banners, the expired flash deal is dropped, leaving 2. The other
        // buffers, which held 1 each, end at 2.
        waitFor(() -> buffer.countBuffered(Orientation.LANDSCAPE, AdType.BANNER) == 2
                && buffer.countBuffered(Orientation.LANDSCAPE, AdType.INTERSTITIAL) == 2);
        assertEquals(2, buffer.countBuffered(Orientation.PORTRAIT, AdType.INTERSTITIAL));
        List<AdContent> portraitBanners = AdBuffer.buffersByOrientation.get(Orientation.PORTRAIT).get(AdType.BANNER);
        assertEquals(2, portraitBanners.size());
        for (AdContent ad : portraitBanners) assertFalse(ad.getHtml().contains("Flash deal"));
    }

    @Test
    public void bannerManagerShowsABannerThatRotatesAndSurvivesARestore() {
        startSession();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        ProgressBar loading = new ProgressBar(activity);
        container.addView(loading);
        activity.setContentView(container);
        BannerView banner = new BannerView(activity);
        banner.setId(7);

        new BannerAdManager(activity, container, banner).loadBanner();
        shadowOf(getMainLooper()).idle();
        // The manager attaches the banner to the container and hides the loading spinner.
        assertSame(container, banner.getParent());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The height is 50 dp in pixels; at density 1 that is 50.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
        WebView web = banner.findViewById(R.id.bannerViewInternal);
        assertTrue(shownHtml(web).contains("Spring sale"));
        // The %PLACEMENT% placeholder must have been replaced before the HTML is loaded.
        assertFalse(shownHtml(web).contains("%PLACEMENT%"));

        // After the rotation interval, the next buffered banner is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shownHtml(web).contains("Puzzle of the day"));

        // Hierarchy state is keyed by view id, so a new view with the same id 7 picks up the old
        // banner's state.
        SparseArray<Parcelable> state = new SparseArray<>();
        banner.saveHierarchyState(state);
        container.removeView(banner);
        BannerView restored = new BannerView(activity);
        restored.setId(7);
        // The restored banner is added with height 0. It must still become visible and show the ad
        // that was current before the save.
        container.addView(restored, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        restored.restoreHierarchyState(state);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, restored.getVisibility());
        assertTrue(shownHtml(restored.findViewById(R.id.bannerViewInternal)).contains("Puzzle of the day"));
    }

    @Test
    public void interstitialShowsABufferedAdAndClosesOnTheCloseMessage() throws Exception {
        startSession();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcomes = new CopyOnWriteArrayList<>();
        // Showing marks an ad as in progress and starts InterstitialActivity, and it reports the
        // first outcome at once.
        AdSessionController.showInterstitial(host, "level end", () -> outcomes.add("heard"));
        assertTrue(settings.getAdInProgress());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not launch the started activity itself, so the test builds it from the
        // captured intent.
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        WebView web = ad.findViewById(R.id.webView);
        assertTrue(shownHtml(web).contains("Quest"));
        // The placement "level end" appears form-encoded as "level+end" in the HTML.
        assertTrue(shownHtml(web).contains("p=level+end"));
        // The only portrait interstitial was taken, so the buffer is empty and polling returns
        // null.
        assertEquals(0, buffer.countBuffered(Orientation.PORTRAIT, AdType.INTERSTITIAL));
        assertNull(buffer.pollBuffered(Orientation.PORTRAIT, AdType.INTERSTITIAL));
        assertEquals(1, outcomes.size());

        // The page's "close" message is sent through the JavaScript interface registered as
        // "parent". Reflection is used because the bridge's class is not visible here.
        Object bridge = shadowOf(web).getJavascriptInterface("parent");
        java.lang.reflect.Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, "close");
        shadowOf(getMainLooper()).idle();
        // Closing finishes the activity, clears the in-progress flag, and reports the second
        // outcome.
        assertTrue(ad.isFinishing());
        assertFalse(settings.getAdInProgress());
        assertEquals(2, outcomes.size());
    }

    @Test
    public void forbiddenKeyBlocksTheSdkDropsItsAdsAndIsReported() {
        startSession();
        // Re-initializing with a blocked key after a good session must undo that session.
        init("blocked-app-key");
        waitFor(() -> heard.size() == 2 && AdServerService.REPORTS.size() == 1);
        assertTrue(heard.get(1).contains("app_blocked"));
        assertTrue(settings.getBlocked());
        // The session token is emptied, and the block is reported once to the server with the key
        // in stack_trace.
        assertEquals("", settings.getToken());
        JsonObject report = AdServerService.REPORTS.get(0);
        assertEquals("app_blocked", report.get("name").getAsString());
        assertEquals("blocked-app-key", report.get("stack_trace").getAsString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        new BannerAdManager(activity, container, new BannerView(activity)).loadBanner();
        shadowOf(getMainLooper()).idle();
        // While blocked, the banner manager hides its container instead of showing an ad.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void unknownOrMissingKeyIsRefused() {
        init("unknown-app-key");
        waitFor(() -> heard.size() == 1);
        assertTrue(heard.get(0).contains("unknown_app_key"));
        // An unknown key marks the SDK as blocked and unauthorized and schedules a retry, but
        // sends no report.
        assertTrue(settings.getBlocked());
        assertTrue(settings.getUnauthorized());
        assertNotNull(settings.getSdkCountDown()); // a new session is tried later
        assertTrue(AdServerService.REPORTS.isEmpty());

        // An empty key is refused as missing, and unlike the unknown case, it is reported.
        init("");
        waitFor(() -> heard.size() == 2 && AdServerService.REPORTS.size() == 1);
        assertTrue(heard.get(1).contains("missing_app_key"));
        assertEquals("missing_app_key", AdServerService.REPORTS.get(0).get("name").getAsString());
    }

    @Test
    public void rateLimitedSessionAndAdsAreAskedAgainAfterTheWait() {
        // The session succeeds even though the first ad request is refused with 429, and that
        // refusal sets a banner countdown.
        init("busy-app-key"); // its first ads are asked within the second of its session: 429 too
        waitFor(() -> heard.contains("success"));
        assertNotNull(settings.getBannerCountDown());
        long asked = System.currentTimeMillis();
        init("busy-app-key");
        waitFor(() -> heard.size() == 2);
        assertEquals(List.of("success", "success"), heard);
        // The second session is answered only after the wait, which is at least 900 ms after
        // asking.
        assertTrue(System.currentTimeMillis() - asked >= 900);
        assertFalse(settings.getBlocked());
    }

    @Test
    public void adsAskedOfflineAreAskedAgainOnceTheNetworkIsBack() throws Exception {
        startSession();
        String url = System.getProperty("zalrotix.url");
        int closedPort;
        // Closing the socket frees the port, which leaves an address where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the port in the SDK's URL property is swapped, so the next request fails to
        // connect.
        System.setProperty("zalrotix.url", url.replaceFirst(":\\d+/", ":" + closedPort + "/"));
        settings.setCallbackPending(true);
        // A pending callback together with a failed request should make the SDK ask again once it
        // can reach the server.
        new ApiHandler().getAds(settings.getNeededOrientations(), settings.getNeededAdTypes(),
                new AdConfigLoader().buildRequestParams(settings.getNeededOrientations(), settings.getNeededAdTypes(), null), true);
        Thread.sleep(1000);
        // After one second, the working URL is restored. The retried request must then bring the
        // second "success".
        System.setProperty("zalrotix.url", url);
        waitFor(() -> heard.size() == 2);
        assertEquals(List.of("success", "success"), heard);
    }
}
