/*
 * Robolectric tests that drive the app through a Device against a StubServer, which is started
 * once for the whole class. The tests cover crediting rewarded videos for each network, refusing
 * rewards, the daily limit screen, and the interstitials shown when going back to Home.
 * SessionHolder's app and user data choose the ad network and counters before each tap. The
 * http.proxyHost property is cleared after every test, so a proxy set by one test does not reach
 * the next. Loading dialogs are counted from Robolectric's dialog history, and that history keeps
 * growing through a test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.Activity.info;
import com.lorlelix.skweb.Device;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.session.SessionHolder;
import stubserver.StubServer;

/** Home's rewarded videos and the interstitials of the screens, on the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * A new Device is made for each test, because JUnit creates a new instance of the class per
     * test method.
     */
    private final Device device = new Device();

    @After
    public void restore() {
        System.clearProperty("http.proxyHost");
    }

    /**
     * Signs in a server-side user and launches the app until Home shows. The tests read the
     * returned record after taps to see the server's points and video count.
     */
    private JsonObject home(String name) {
        JsonObject user = device.signedInUser(name);
        device.launch();
        until(() -> device.activity() instanceof Home);
        assertTrue(device.activity() instanceof Home);
        return user;
    }

    /** Runs the device on until the condition holds (the server answers on its own threads). */
    private void until(java.util.function.BooleanSupplier condition) {
        // Polls at most 50 × 0.2 s = 10 s. It returns silently on timeout, and the caller's
        // assertion then reports the failure.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) device.waitFor(0.2);
    }

    private String points() {
        return ((TextView) device.find("points")).getText().toString();
    }

    /** Loading dialogs shown so far, and whether one still shows. */
    private static int loadingDialogs(boolean showingOnly) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && hasSpinner(dialog.getWindow().getDecorView())
                    && (!showingOnly || dialog.isShowing())) count++;
        }
        return count;
    }

    /**
     * Searches the view tree depth-first and stops at the first ProgressBar.
     */
    private static boolean hasSpinner(View view) {
        if (view instanceof ProgressBar) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSpinner(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void eachRewardedNetworkCreditsTheVideoOnTheServer() {
        JsonObject user = home("Video Viewer");
        assertEquals("0", points());
        // Each network is chosen in turn through appData, and then one video is watched.
        String[] networks = {"applovin", "chartboost", "chartboostM"};
        for (int i = 0; i < networks.length; i++) {
            SessionHolder.appData.setRewardedAd(networks[i]);
            device.tap("Watch Video").tap("Ok");
            until(() -> device.texts().contains("You received 5 coins"));
            assertTrue(networks[i], device.texts().contains("You received 5 coins"));
            // The points grow by 5 per video (5, 10, 15), and the server's video count drops by
            // one per video (9, 8, 7).
            assertEquals(String.valueOf(5 * (i + 1)), user.get("points").getAsString());
            assertEquals(String.valueOf(9 - i), user.get("video").getAsString());
            // No loading dialog may remain on screen after the reward.
            assertEquals(0, loadingDialogs(true));
            device.tap("Add to wallet");
            assertEquals(String.valueOf(5 * (i + 1)), points());
        }
        // With tad "1" the reward is followed by an interstitial that leaves Home open.
        SessionHolder.appData.setTad("1");
        int shown = loadingDialogs(false);
        device.tap("Watch Video").tap("Ok").tap("Add to wallet");
        // This reward flow adds exactly two loading dialogs, and both are closed again.
        assertEquals(shown + 2, loadingDialogs(false));
        assertEquals(0, loadingDialogs(true));
        assertTrue(device.activity() instanceof Home);
        assertEquals("20", points());
    }

    @Test
    public void aBlockedRewardCreditsNothingAndAnEmptyAllowanceShowsTheLimit() {
        JsonObject user = home("Proxy User");
        // With a proxy host set, the reward is refused and no points are credited.
        System.setProperty("http.proxyHost", "10.0.0.2");
        device.tap("Watch Video").tap("Ok");
        assertEquals("0", user.get("points").getAsString());
        assertFalse(device.texts().contains("Congratulation!"));
        System.clearProperty("http.proxyHost");
        // Marking today (UTC) as the video day with a count of "0" empties the server-side
        // allowance, so this watch credits nothing either.
        user.addProperty("video_day", java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString());
        user.addProperty("video", "0");
        device.tap("Watch Video").tap("Ok");
        assertEquals("0", user.get("points").getAsString());
        assertFalse(device.texts().contains("Congratulation!"));

        // Locally, the user has one video left. Tapping still ends on the limit screen with an
        // HH:MM:SS countdown instead of the load button.
        SessionHolder.userData.setVideo("1");
        device.tap("Watch Video").waitFor(1.2);
        assertTrue(device.texts().contains("Video limit over"));
        // The message lists every visible text, to help when the countdown pattern is missing.
        assertTrue(String.join("|", device.texts()), device.texts().stream().anyMatch(t -> t.matches("video available in \\d\\d:\\d\\d:\\d\\d")));
        assertFalse(device.texts().contains("Load Video"));
        device.tap("OK").waitFor(1.2);
        // After OK, Features must report nothing waiting for Home.
        assertEquals(0, com.lorlelix.skweb.Activity.Features.waiting(Home.class));
    }

    /** Opens the help page over Home, as Profile's "Help & Faq" row does, and presses back there. */
    private void backFromHelp() {
        // Request code −1 starts the page without expecting a result, and back returns to Home.
        device.start(new Intent(RuntimeEnvironment.getApplication(), info.class), -1);
        assertTrue(device.activity() instanceof info);
        device.back();
    }

    @Test
    public void eachInterstitialNetworkShowsItsAdAndFinishesTheScreen() {
        home("Ad Watcher");
        // A backcount of "1" makes every back press eligible for an interstitial.
        SessionHolder.appData.setBackcount("1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, a failed load (and Chartboost Mediation, Facebook's fallback, failing to start) ends the flow.
        String[] networks = {"applovin", "applovin_max", "chartboost", "chartboostM", "facebook", "applovin_max offline", "facebook offline"};
        for (int i = 0; i < networks.length; i++) {
            SessionHolder.appData.setInterstitialAd(networks[i].split(" ")[0]);
            // Clearing the active network makes the ad load fail. It is restored after each pass,
            // so the next entry starts online.
            if (networks[i].endsWith("offline")) shadowOf(cm).setActiveNetworkInfo(null);
            backFromHelp();
            // Offline, the failing flow needs time to close its dialog before the counts are
            // checked.
            if (networks[i].endsWith("offline")) device.waitFor(1);
            shadowOf(cm).setActiveNetworkInfo(online);
            // Each pass adds exactly one loading dialog: i + 1 in total after entry i. None stays
            // open, and Home is shown again.
            assertEquals(networks[i], i + 1, loadingDialogs(false));
            assertEquals(networks[i], 0, loadingDialogs(true));
            assertTrue(networks[i], device.activity() instanceof Home);
        }
    }

    @Test
    public void theBackPressCounterShowsAnAdEveryBackcountPresses() {
        home("Back Presser");
        // The first ad appears on the third press. After backpress is set to "0" before the fourth
        // press, no further ad is shown, so the count stays at 1.
        int[] shownAfter = {0, 0, 1, 1, 1, 1};
        for (int press = 0; press < shownAfter.length; press++) {
            if (press == 3) SessionHolder.appData.setBackpress("0");
            backFromHelp();
            assertTrue(device.activity() instanceof Home);
            assertEquals("press " + (press + 1), shownAfter[press], loadingDialogs(false));
        }
    }
}
