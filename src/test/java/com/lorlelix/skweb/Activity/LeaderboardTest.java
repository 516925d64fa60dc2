/*
 * Checks the daily and weekly leaderboard screens and the two adapters behind their lists. It
 * covers the podium, list, countdowns and help texts, then the retry, empty and broken answers,
 * and finally how the adapters leave out the podium's three rows. The first test gives one user
 * 900000 coins and six referred friends so that user tops both boards. Features.waiting must
 * report one for each screen's class while it is open and none once it is left.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Adapter.WeeklyLeaderboardAdapter;
import com.lorlelix.skweb.Adapter.LeaderbordAd;
import com.lorlelix.skweb.Adapter.RewardPointList;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The podium and, under it, the list of the rows after the podium's three are shown. */
    private static void podiumAndListShown(Device device, int podium, int list) {
        assertTrue(device.activity().findViewById(podium).isShown());
        RecyclerView rows = device.activity().findViewById(list);
        // The list must be on screen and have at least one row, which the adapters only give after
        // the podium's three.
        assertTrue(rows.isShown() && rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theDailyLeaderboardRanksUsersByCoinsAndTheWeeklyOneByReferrals() {
        Device device = new Device();
        JsonObject leader = device.signedInUser("Top Leader");
        // Coins are set straight on the server-side user, high enough to lead the daily board.
        leader.addProperty("points", "900000");
        // Six friends, each with the leader's code and a distinct index, give the leader the six
        // referrals the weekly board shows.
        for (int i = 0; i < 6; i++) {
            device.server().backend.newUser("friend" + i + "@mail.example", "Friend " + i, "+9180000000" + i)
                    .addProperty("referrer", leader.get("refer_code").getAsString());
        }
        device.launch().tap("Leaderbord").waitFor(1);
        podiumAndListShown(device, R.id.maincontent, R.id.leader);
        assertEquals(1, Features.waiting(Daily_Leaderbord.class));
        assertEquals("Top Leader", Features.text(device, R.id.name));
        assertEquals("Today you earn 900000 coins", Features.text(device, R.id.info_1));
        assertEquals("Top Leader", Features.text(device, R.id.txt_first));
        assertEquals("900000 coins", Features.text(device, R.id.score1));
        Matcher shown = Pattern.compile("Close in - (\\d\\d) : (\\d\\d) : (\\d\\d)").matcher(Features.text(device, R.id.count_time));
        assertTrue(shown.matches());
        // The countdown runs to the next 12:00 local time, which is tomorrow's once noon has
        // passed. At 11:00:00, for example, it reads 01 : 00 : 00, or 3600 s. The 3-second
        // tolerance covers the time between drawing and checking.
        LocalDateTime noon = LocalDate.now().atTime(12, 0);
        if (!LocalDateTime.now().isBefore(noon)) noon = noon.plusDays(1);
        long left = Duration.between(LocalDateTime.now(), noon).getSeconds();
        long seconds = Long.parseLong(shown.group(1)) * 3600 + Long.parseLong(shown.group(2)) * 60 + Long.parseLong(shown.group(3));
        assertTrue(seconds + " shown, " + left + " left", Math.abs(seconds - left) <= 3);
        device.tap("How it works");
        assertTrue(device.texts().contains("Everyday winner are announced at 12pm IST, based on the users earning you receive extra cash for being on top"));

        // The first back closes the help text and the second leaves the board.
        device.back().back();
        assertEquals(0, Features.waiting(Daily_Leaderbord.class));
        device.tap("Weekly Leaderbord").waitFor(1);
        podiumAndListShown(device, R.id.mainLayout, R.id.rewardsRecycler);
        assertEquals(1, Features.waiting(Weekly_Activity.class));
        assertEquals("Your referrals - 6", Features.text(device, R.id.referralCount));
        assertEquals("Top Leader", Features.text(device, R.id.title1));
        assertEquals("6 Refferals", Features.text(device, R.id.subtitle));
        // The weekly countdown leads with whole days, which must be fewer than 7, followed by
        // hours, minutes and seconds.
        Matcher weekly = Pattern.compile("(\\d\\d)days \\d\\d : \\d\\d : \\d\\d ").matcher(Features.text(device, R.id.profileCoins));
        assertTrue(weekly.matches());
        assertTrue(Integer.parseInt(weekly.group(1)) < 7);
        device.tap("How it works");
        assertTrue(device.texts().contains("Every week winner are announced at 12pm IST, users with the highest refer stays on top"));
        device.back().back();
        assertEquals(0, Features.waiting(Weekly_Activity.class));
    }

    @Test
    public void aFailedBoardLoadsAgainAfterAPauseAndAnEmptyOrBrokenOneEndsTheLoading() {
        Device device = new Device();
        device.signedInUser("Board Retry");
        device.launch();
        // Parallel arrays, matched by index: the screen's text, the server method it loads from,
        // and its list's id.
        String[] screens = {"Leaderbord", "Weekly Leaderbord"};
        String[] methods = {"leaderbord", "user_refer_win"};
        int[] lists = {R.id.leader, R.id.rewardsRecycler};
        for (int i = 0; i < 2; i++) {
            String screen = screens[i];
            Features.loadsAgainAfterAPause(device, methods[i], () -> device.tap(screen));
            assertTrue(screen, device.activity().findViewById(lists[i]).isShown());
            device.back();
            // A null answer stands for a broken reply and an empty object for an empty one. Either
            // must hide the progress bar and show the unavailable toast.
            for (BackendService.Method answer : new BackendService.Method[]{request -> null, request -> new JsonObject()}) {
                Features.answering(device, methods[i], answer, () -> device.tap(screen));
                assertFalse(screen, device.activity().findViewById(R.id.progressBar2).isShown());
                assertEquals("Leaderbord not available, try after some time", ShadowToast.getTextOfLatestToast());
                device.back();
            }
        }
    }

    @Test
    public void theListsUnderThePodiumSkipItsThreeRowsEvenWhenThereAreFewer() {
        new Device();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
        List<RewardPointList> rows = new ArrayList<>();
        // Two rows, fewer than the podium's three, must give 0 list items, never a negative count.
        for (int i = 0; i < 2; i++) rows.add(new RewardPointList("" + i, "User " + i, "5", "", "", "#" + i, "", ""));
        assertEquals(0, new LeaderbordAd(activity, rows, activity).getItemCount());
        assertEquals(0, new WeeklyLeaderboardAdapter(activity, rows, activity).getItemCount());
        // With five rows the list shows two, and position 1 holds the fifth row, User 4.
        for (int i = 2; i < 5; i++) rows.add(new RewardPointList("" + i, "User " + i, "5", "", "", "#" + i, "", ""));
        assertEquals(2, new LeaderbordAd(activity, rows, activity).getItemCount());
        // The rows have no picture (an empty activity type): they show the placeholder.
        assertEquals("User 4", ((TextView) Features.recycled(activity, new LeaderbordAd(activity, rows, activity), 0, 1).findViewById(R.id.name)).getText().toString());
        assertEquals("User 4", ((TextView) Features.recycled(activity, new WeeklyLeaderboardAdapter(activity, rows, activity), 0, 1).findViewById(R.id.name)).getText().toString());
    }
}
