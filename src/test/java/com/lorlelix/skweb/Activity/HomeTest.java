/*
 * Walks through Home's five pager pages as a signed-in user: the home grid, scratch cards, refer,
 * rewards and profile. Each test launches through Splash and waits for Home, then taps by text or
 * by view id name. It checks views, dialogs, started intents, shared preferences and the user's
 * server-side JSON. The helpers at the end cover what the test runner does not do by itself: they
 * poll in short steps while drawing frames so the pager's scroll advances, drag fingers over the
 * scratch view, read the intent an item would start without starting it, and store a signed-in
 * account token. Tests that change state the server shares restore it in finally blocks, so later
 * tests see the defaults.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.Fragment.Frag_Home;
import com.lorlelix.skweb.Fragment.Frag_Profile;
import com.lorlelix.skweb.Fragment.Frag_Refer;
import com.lorlelix.skweb.Fragment.Frag_Scratch;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.session.SessionHolder;
import network.RequestQueueProvider;
import nl.dionsegijn.konfetti.xml.KonfettiView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.BackendHome;
import stubserver.StubServer;

/** Home's five pages as a signed-up user meets them, against the stand-in backend. A tall screen shows each page whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HomeTest {

    /**
     * Started once for the class. The down-server test calls start again at its end to point the
     * app back at this server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    // ---- 1. the shell

    @Test
    public void homeShowsFivePagesTheScratchBadgeTheMessageAndTheExitSheetOnBack() {
        Device device = new Device();
        device.signedInUser("Shell Tester");
        Home home = launch(device);
        ViewPager pager = home.findViewById(R.id.container);
        assertEquals(5, pager.getAdapter().getCount());
        Class<?>[] pages = {Frag_Home.class, Frag_Scratch.class, Frag_Refer.class, Reward.class, Frag_Profile.class};
        // Pager positions 0 to 4 hold the home, scratch, refer, reward and profile pages in that
        // order. show relies on this mapping, for example navigation_profile landing on position
        // 4.
        for (int i = 0; i < 5; i++) assertEquals(pages[i], ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        // The badge counts the new user's unscratched cards: three, matching the three values the
        // scratch test reads.
        assertEquals(3, navigation.getBadge(R.id.navigation_scratch).getNumber());
        assertTrue(navigation.getBadge(R.id.navigation_scratch).isVisible());
        assertTrue(device.texts().contains("Welcome to SK Web! New rewards every week."));

        show(device, "navigation_profile");
        assertEquals(4, pager.getCurrentItem());
        // Back on Home opens an exit sheet instead of leaving. Stay keeps Home, while Exit
        // finishes it so the device has no activity left.
        device.back();
        assertTrue(device.texts().containsAll(List.of("Exit", "Stay")));
        device.tap("Stay");
        assertEquals(Home.class, device.activity().getClass());
        device.back().tap("Exit");
        assertNull(device.activity());
    }

    // ---- 2. the home page

    @Test
    public void homeCardsAndGridOpenWhatEachItemNames() {
        Device device = new Device();
        device.signedInUser("Grid Tester");
        launch(device);
        // Cards that open bottom sheets, each paired with its fragment tag. Back dismisses every
        // sheet before the next card is tapped.
        String[][] sheets = {{"Survey", "BottomSheetSurveyOffers"}, {"Play Time", "BottomSheetPlaytime"},
                {"App Task", "BottomSheetTaskOffers"}};
        for (String[] card : sheets) {
            device.tap(card[0]);
            assertTrue(card[0], sheetShown(device, card[1]));
            device.back();
        }
        // Items that start other activities. opened only returns the intent, so those screens
        // never actually come up here.
        String[][] screens = {{"Spin Wheel", "Spin"}, {"Daily Checkin", "Checkin"}, {"Lucky Draw", "Lucky"},
                {"Leaderbord", "Daily_Leaderbord"}};
        for (String[] item : screens) {
            assertEquals(item[0], "com.lorlelix.skweb.Activity." + item[1], opened(device, item[0]).getComponent().getClassName());
        }
        device.tap("Rate us");
        assertEquals("market://details?id=com.lorlelix.skweb", device.outside.get(0).getDataString());
        device.tap("Watch Video");
        assertEquals("Load Video", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void withTasksOffTheGridShowsTheWarningSheet() {
        Device device = new Device();
        device.signedInUser("Tasks Off Tester");
        // Tasks are turned off only while Home launches and switched back on in finally, even if
        // launch fails. The taps below still warn, so Home keeps the value it read at launch.
        JsonObject settings = device.server().backend.settings;
        settings.addProperty("task", "0");
        try {
            launch(device);
        } finally {
            settings.addProperty("task", "1");
        }
        // Every gated item must leave Home in front and show the warning sheet, which back then
        // dismisses.
        for (String item : new String[]{"Spin Wheel", "Daily Checkin", "Lucky Draw", "Watch Video"}) {
            device.tap(item);
            assertEquals(item, Home.class, device.activity().getClass());
            assertTrue(item, sheetShown(device, "BottomSheetWarning"));
            device.back();
        }
    }

    // ---- 3. scratch cards

    @Test
    public void scratchingACardPastTheThresholdRevealsAndClaimsItOnce() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Scratch Tester");
        Home home = launch(device);
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        assertTrue(navigation.getBadge(R.id.navigation_scratch).isVisible());
        show(device, "navigation_scratch");
        // The detail texts come in layout order, one per card: 10, 25 and 5. Opening the page also
        // hides the badge.
        assertEquals(List.of("10", "25", "5"), texts(home, R.id.detail_text));
        assertFalse(navigation.getBadge(R.id.navigation_scratch).isVisible());
        device.tap("scratch_card");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10", ((TextView) dialog.findViewById(R.id.win_text)).getText().toString());
        ScratchView scratch = dialog.findViewById(R.id.scratch_view);
        int w = scratch.getWidth();
        int h = scratch.getHeight();

        // A 2-pixel drag in the middle scratches far too little to reveal the card. No claim is
        // sent, and points stay 0.
        drag(scratch, w / 2f, h / 2f, w / 2f + 2, h / 2f);
        device.settle();
        assertFalse(scratch.isRevealed());
        assertEquals("0", user.get("points").getAsString());

        // Two full diagonals clear enough of the surface to reveal the card. That triggers the
        // claim, which credits the 10 shown, and starts the confetti.
        drag(scratch, 0, 0, w, h);
        drag(scratch, w, 0, 0, h);
        device.settle();
        assertTrue(scratch.isRevealed());
        assertFalse(((KonfettiView) dialog.findViewById(R.id.viewKonfetti)).getActiveSystems().isEmpty());
        assertEquals("10", user.get("points").getAsString());

        // Four seconds later the dialog has closed by itself. Points are still 10, so the claim
        // was sent once, and the scratchs count has dropped to 2.
        device.waitFor(4);
        assertFalse(dialog.isShowing());
        assertEquals("10", user.get("points").getAsString());
        assertEquals("2", user.get("scratchs").getAsString());
        List<View> overlays = views(home, R.id.scrapShow);
        // Only the first card's overlay is hidden. Tapping it again opens no new dialog: the
        // latest one is still the same instance.
        assertEquals(View.GONE, overlays.get(0).getVisibility());
        assertEquals(View.VISIBLE, overlays.get(1).getVisibility());
        device.tap("scratch_card");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void scratchPageWarnsOfAVpnAndOfAnEndedSession() {
        Device device = new Device();
        device.signedInUser("Warning Tester");
        launch(device);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        // Reports the active network as a VPN and starts Home again. The risk warning must be
        // among the dialogs shown.
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        device.start(new Intent(RuntimeEnvironment.getApplication(), Home.class), -1);
        assertTrue(warned());

        // Clears the VPN and forgets earlier dialogs, since warned looks at every shown dialog.
        // The session token is then emptied so that the second warning comes from the ended
        // session alone.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ShadowDialog.reset();
        SessionHolder.userData.setToken("");
        device.start(new Intent(RuntimeEnvironment.getApplication(), Home.class), -1);
        assertTrue(warned());
    }

    // ---- 4. refer

    @Test
    public void referPageShowsTheCodeSharesItAndListsTheFriendsWhoJoined() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Refer Tester");
        String code = user.get("refer_code").getAsString();
        // One friend carries the user's referral code and another carries a different one. The
        // history must list the first and never the second.
        JsonObject friend = device.server().backend.newUser("friend@mail.example", "Friend Joined", "+919111111111");
        friend.addProperty("referrer", code);
        device.server().backend.newUser("other@mail.example", "Other User", "+919111111112").addProperty("referrer", "SK0");
        launch(device);
        show(device, "navigation_refer");
        assertTrue(device.texts().containsAll(List.of("Refer & Earn", "Referral History", code,
                "Invite your friends and earn 50 coins for each friend who joins.")));
        device.tap("Share");
        // The outside intent is a chooser, and the share text sits in the intent it wraps under
        // EXTRA_INTENT.
        Intent share = device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Earn rewards every day with SK Web. Use my code to join: " + code + "\nhttps://skweb.example/join",
                share.getStringExtra(Intent.EXTRA_TEXT));

        device.tap("Referral History");
        // The referral history arrives from the server after the tap, so the test polls until the
        // friend's name appears.
        until(device, () -> device.texts().contains("Friend Joined"));
        List<String> texts = device.texts();
        assertTrue(texts.containsAll(List.of("Friend Joined", "+ 50", "Joined")));
        assertFalse(texts.contains("Other User"));
    }

    // ---- 5. rewards

    @Test
    public void rewardPageListsTheCategoriesAndOpensThemAndTheHistory() {
        Device device = new Device();
        device.signedInUser("Reward Tester");
        launch(device);
        show(device, "navigation_reward");
        assertTrue(device.texts().containsAll(List.of("UPI Cash", "Google Play", "Paytm Cash")));
        // The category's intent targets Reward_list and names it through the title and method
        // extras.
        Intent list = opened(device, "Paytm Cash");
        assertEquals(Reward_list.class.getName(), list.getComponent().getClassName());
        assertEquals("Paytm Cash", list.getStringExtra("title"));
        assertEquals("paytm", list.getStringExtra("method"));
        device.tap("Transaction history");
        assertEquals(Transaction.class, device.activity().getClass());
    }

    @Test
    public void aFailedRewardPageIsLoadedAgainAfterAPause() {
        Device device = new Device();
        device.signedInUser("Reward Retry");
        launch(device);
        // reward_list fails once and is asked again after a pause. screen then draws so that the
        // pager shows the page whole.
        Features.loadsAgainAfterAPause(device, "reward_list", () -> device.tap("navigation_reward"));
        device.screen();
        assertTrue(device.texts().containsAll(List.of("UPI Cash", "Google Play", "Paytm Cash")));
    }

    // ---- 6, 7, 8. profile, its menu, the history tabs, info

    @Test
    public void profileShowsTheUserAndItsMenuOpensEachItem() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Profile Tester");
        // The first record belongs in coin history, while the other two belong in redeem history.
        // Each tab is checked to leave out the other's entries.
        device.server().backend.addPoints(user, 120);
        BackendHome.record(user, "Scratch Card - Won 120 coins", "120", "1", "0", "UUID");
        BackendHome.record(user, "UPI Cash - Pending", "1000", "0", "1", "UUID");
        BackendHome.record(user, "Google Play Gift Card - Code sent", "1000", "0", "0", "GP-1234");
        launch(device);
        show(device, "navigation_profile");
        assertTrue(device.texts().containsAll(List.of("Profile Tester", "profile.tester@mail.example", "120")));

        device.tap("History");
        assertEquals(Transaction.class, device.activity().getClass());
        device.screen();
        List<String> coins = device.texts();
        assertTrue(coins.toString(), coins.containsAll(List.of("Scratch Card", "+ 120", "Success")));
        assertFalse(coins.contains("UPI Cash"));
        // The extra second lets the tab switch and its list load before the frame is drawn.
        device.tap("Redeem History").waitFor(1);
        device.screen();
        List<String> redeems = device.texts();
        assertTrue(redeems.toString(), redeems.containsAll(List.of("UPI Cash", "Pending", "Google Play Gift Card", "- 1000")));
        assertTrue(redeems.toString(), redeems.contains("GP-1234 (Tap to copy)"));
        assertFalse(redeems.contains("Scratch Card"));
        device.activity().finish();
        device.settle();

        device.tap("Help & Faq");
        assertEquals(info.class, device.activity().getClass());
        WebView page = device.activity().findViewById(R.id.webView25);
        // The info page loads the app description held in the session as HTML data.
        assertEquals(SessionHolder.appData.getApp_description(), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Earn coins with daily check-in"));
        device.back();

        String[][] outside = {{"Contact Us", "mailto:contact@mail.example"}, {"Privacy Policy", "http"},
                {"Terms & Conditions", "http"}, {"Youtube Channel", "https://youtube.example/skweb"},
                {"Instagram Page", "https://instagram.example/skweb"}, {"Telegram Channel", "https://telegram.example/skweb"}};
        // outside is cleared before each tap, so index 0 is that tap's own intent. The policy
        // links are only required to be web links.
        for (String[] item : outside) {
            device.outside.clear();
            device.tap(item[0]);
            assertEquals(item[0], Home.class, device.activity().getClass());
            assertTrue(item[0], device.outside.get(0).getDataString().startsWith(item[1]));
        }
        // After the loop, index 0 is the Telegram intent, and it targets that app's package.
        assertEquals("org.telegram.messenger", device.outside.get(0).getPackage());
    }

    @Test
    public void withoutChromeThePrivacyPolicyOpensInTheDevicesBrowser() {
        Device device = new Device();
        device.signedInUser("Browser Tester");
        launch(device);
        show(device, "navigation_profile");
        // With no such browser installed, the link goes out with no package, so the device's
        // default browser picks it up.
        Features.browserWithoutChrome();
        device.tap("Privacy Policy");
        assertEquals(Home.class, device.activity().getClass());
        assertTrue(device.outside.get(0).getDataString().startsWith("http"));
        assertNull(device.outside.get(0).getPackage());
    }

    /** While the backend is down, the pages' lists ask for it again after a pause, and show once it is back. */
    @Test
    public void whileTheServerIsDownTheListsAskAgainAfterAPauseAndShowOnceItIsBack() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Retry Tester");
        BackendHome.record(user, "UPI Cash - Pending", "1000", "0", "1", "UUID");
        launch(device);
        // Counts finished requests whose classes live in the fragments' package. The one-element
        // array lets the lambda increment the count.
        int[] sent = {0};
        RequestQueueProvider.getQueue(device.activity()).addRequestFinishedListener(request -> {
            if (request.getClass().getName().startsWith(Frag_Scratch.class.getPackage().getName())) sent[0]++;
        });
        long down = SystemClock.uptimeMillis();
        // Points the app's backend key at port 1 on localhost, where nothing answers, so that
        // every list request fails. down marks when that began.
        System.setProperty("skweb.keys.data", Javaaescipher.encrypt("http://127.0.0.1:1/backend/"));
        try {
            show(device, "navigation_scratch");
            show(device, "navigation_refer");
            device.tap("Referral History").waitFor(1);
            show(device, "navigation_profile");
            device.tap("History").tap("Redeem History").waitFor(1);
        } finally {
            // Starting the server again in finally restores the backend for this test's last check
            // and for the tests after it.
            StubServer.start();
        }
        // Four lists (scratch cards, referrals, coins and redeem history), each asking once every 3 s at most.
        long seconds = (SystemClock.uptimeMillis() - down) / 1000;
        // Integer division keeps the bound strict. After 7 seconds, for example, it allows 4 * (1
        // + 2) = 12 requests.
        assertTrue(sent[0] + " requests in " + seconds + " s", sent[0] <= 4 * (1 + seconds / 3));
        // Waits past one 3-second pause so the redeem list asks again, now against the restored
        // server, and shows the pending cash-out.
        device.waitFor(3.5);
        device.screen();
        assertTrue(device.texts().toString(), device.texts().contains("UPI Cash"));
    }

    @Test
    public void infoAndHowShowTheServerTextsAndTheirBackPressesCountTowardsTheInterstitial() {
        Device device = new Device();
        device.signedInUser("Back Tester");
        launch(device);
        show(device, "navigation_profile");
        // Clearing the log means only ad logs written during this loop are counted.
        ShadowLog.clear();
        for (int press = 1; press <= 3; press++) {
            device.tap("Help & Faq").back();
            assertEquals(Home.class, device.activity().getClass());
            // The back counter starts at 1 and grows by one per return from the info page: 2, 3,
            // then 4. The ad SDK's tag first logs on the third return, when the interstitial comes
            // due.
            assertEquals(press + 1, RuntimeEnvironment.getApplication().getSharedPreferences("backpress", 0).getInt("back", 1));
            assertEquals(press == 3, !ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());
        }

        show(device, "navigation_home");
        device.tap("App Task").tap("how_to_layout");
        assertEquals(How.class, device.activity().getClass());
        WebView page = device.activity().findViewById(R.id.web);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("How to earn"));
        device.tap("Back");
        assertEquals(Home.class, device.activity().getClass());
        // How's own Back button counts as well, taking the counter from 4 to 5.
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("backpress", 0).getInt("back", 1));
    }

    // ---- 9. points

    @Test
    public void theBalanceOnHomeFollowsTheServerAndAFlaggedDeviceIsBanned() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Points Tester");
        // The stored account's photo is sent with get_point, which is how the server's pic field
        // gets set.
        signInFirebase("points.tester@mail.example", "https://photos.example/points.png");
        launch(device);
        TextView points = device.activity().findViewById(R.id.points);
        assertEquals("0", points.getText().toString());
        // Points are raised on the server after launch. Tapping the balance must fetch them into
        // both the view and the session.
        device.server().backend.addPoints(user, 75);
        device.tap("layout_points");
        until(device, () -> "75".equals(points.getText().toString()));
        assertEquals("75", points.getText().toString());
        assertEquals("75", SessionHolder.userData.getPoints());
        assertEquals("https://photos.example/points.png", user.get("pic").getAsString());

        // Marking the device as suspended makes the next refresh show the ban dialog and set the
        // server status to 0. The app closes about two seconds later.
        RuntimeEnvironment.getApplication().getSharedPreferences("suspend", 0).edit().putString("suspend", "yes").commit();
        device.tap("layout_points");
        until(device, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Your account banned!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals("0", user.get("status").getAsString());
        device.waitFor(2.5);
        assertNull(device.activity());
    }

    // ---- helpers

    /** Opens a page of the bottom navigation and lets the pager's scroll finish, as the screen's frames would. */
    private static void show(Device device, String navigation) {
        device.tap(navigation).waitFor(1);
        device.screen();
    }

    private static boolean sheetShown(Device device, String tag) {
        Fragment sheet = ((Home) device.activity()).getSupportFragmentManager().findFragmentByTag(tag);
        // A tag that was never used gives null. A sheet that is found still counts only while its
        // dialog is showing.
        return sheet != null && ((androidx.fragment.app.DialogFragment) sheet).getDialog().isShowing();
    }

    private static boolean warned() {
        // Scans every dialog shown since the last reset, not only the latest, so an earlier
        // warning counts until ShadowDialog.reset is called.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && "Account at the risk!".equals(((SweetAlertDialog) dialog).getTitleText())) return true;
        }
        return false;
    }

    /** Opens the app and waits for Splash's settings to bring Home up. */
    private static Home launch(Device device) {
        device.launch();
        // until gives up silently after its steps run out. The cast then throws if Home never came
        // up.
        until(device, () -> device.activity() instanceof Home);
        return (Home) device.activity();
    }

    /** Runs the device on until the app shows what the test waits for (a reply from the backend). */
    private static void until(Device device, java.util.function.BooleanSupplier shown) {
        // At most 50 steps of 0.1 s, about five seconds. The loop returns quietly whether or not
        // the condition holds, so callers assert afterwards.
        for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) {
            device.waitFor(0.1);
            View root = device.window(); // a frame, as the screen draws them (a pager's scroll moves on in draw)
            // Draws only once the window has been laid out with a nonzero width, onto a bitmap the
            // size of the window.
            if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Taps the item and gives the screen that it asks to open, without opening it (it belongs to another page's tests). */
    private static Intent opened(Device device, String text) {
        View view = device.find(text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Drains the application-level record of the start so later checks do not see it. The
        // result is then read from Home's record of activities started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(device.activity()).getNextStartedActivityForResult().intent;
    }

    private static List<View> views(Home home, int id) {
        List<View> found = new ArrayList<>();
        // A depth-first walk of the pager's container, so matches come back in layout order across
        // all the pages already built.
        collect(home.findViewById(R.id.container), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static List<String> texts(Home home, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(home, id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    /** A finger dragged across the view. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, 10 ms apart, at even steps between the two points. For example, step 5 of a
        // drag from 0 to w lands at w/2. The finger lifts at 120 ms.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The Google account signed in to Firebase on this device (Home sends its photo with get_point). */
    private static void signInFirebase(String email, String picture) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The subject is the email's hash code in hex, and the payload also carries the email and
        // picture.
        String payload = "{\"sub\":\"" + Integer.toHexString(email.hashCode()) + "\",\"email\":\"" + email
                + "\",\"picture\":\"" + picture + "\"}";
        // Stored as a three-part token: a base64url header declaring no algorithm, the base64url
        // payload, and a literal sig.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.auth.standin", 0).edit()
                .putString("idToken", b64.encodeToString("{\"alg\":\"none\"}".getBytes()) + "."
                        + b64.encodeToString(payload.getBytes()) + ".sig").commit();
    }
}
