/*
 * Walks the daily check-in screen through StubServer's backend, whose user record the test edits
 * to set progress and then reads to see what a claim changed. Each scenario uses a new Device so
 * the screen loads the edited record. The bonuslink setting decides whether a claim opens a link
 * or credits coins, and restore() puts that setting back after each test.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import java.time.LocalDate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    /**
     * The date a successful claim writes into chk_done.
     */
    private static final String TODAY = LocalDate.now().toString();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        // Puts bonuslink back to xxx, the value under which tapping a claimable day credits coins
        // instead of opening a link.
        StubServer.start().backend.settings.addProperty("bonuslink", "xxx");
    }

    /** Home, then the check-in screen, for a user with that progress on the backend. */
    private static Device checkin(Device device, JsonObject user, String checks, String chkDone) {
        user.addProperty("checks", checks);
        user.addProperty("chk_done", chkDone);
        return device.launch().tap("Daily Checkin");
    }

    private static View day(Device device, int day) {
        RecyclerView grid = device.activity().findViewById(R.id.checkin_list);
        // Day n is the grid's child n-1; only attached children are counted.
        return grid.getChildAt(day - 1);
    }

    @Test
    public void theClaimWaitsForVideosOpensTheBonusLinkOrClaimsTodaysDay() {
        String yesterday = LocalDate.now().minusDays(1).toString();
        StubServer.start().backend.settings.addProperty("bonuslink", "https://bonus.example/checkin?code=");
        Device device = new Device();
        JsonObject user = device.signedInUser("Checkin Tester");
        // With 3 days done and the last one yesterday, day 4 is today's claim. This user has not
        // met the video minimum, so the tap only shows the warning and starts nothing outside.
        checkin(device, user, "3", yesterday);
        day(device, 4).performClick();
        device.settle().tap("Ok");
        assertTrue(device.texts().contains("Please watch minimum 2 videos to get daily checkin coins"));
        assertTrue(device.outside.isEmpty());
        device.tap("OK");

        // A video count of 4 passes the minimum of 2. With a real bonus link, the claim opens that
        // link with the user's refer_code appended and leaves checks at 3.
        user.addProperty("video", "4");
        Device watched = new Device();
        checkin(watched, user, "3", yesterday);
        day(watched, 4).performClick();
        watched.settle().tap("Ok");
        Intent bonus = watched.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, bonus.getAction());
        assertEquals("https://bonus.example/checkin?code=" + user.get("refer_code").getAsString(), bonus.getDataString());
        assertEquals("3", user.get("checks").getAsString());

        watched.server().backend.settings.addProperty("bonuslink", "xxx");
        Device claiming = new Device();
        checkin(claiming, user, "3", yesterday);
        assertEquals("3/15 Days Checkin Challenge Completed", Features.text(claiming, R.id.checkintext));
        assertEquals(View.VISIBLE, day(claiming, 3).findViewById(R.id.daily_check_done_icon).getVisibility());
        assertTrue(day(claiming, 4).isEnabled());
        assertFalse(day(claiming, 5).isEnabled());
        // Day 4's row (claimable: animations playing, no lock), recycled for the locked Day 5.
        RecyclerView grid = claiming.activity().findViewById(R.id.checkin_list);
        View recycled = Features.recycled(claiming.activity(), grid.getAdapter(), 3, 4);
        assertEquals(View.GONE, recycled.findViewById(R.id.daily_check_claim_animation).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.daily_check_lock_icon).getVisibility());
        day(claiming, 4).performClick();
        claiming.settle().tap("Ok");
        // A real claim adds day 4's 25 coins, raises checks to 4 and writes today's date into
        // chk_done.
        assertTrue(claiming.texts().contains("Day 4 done: 25 coins added"));
        assertEquals("4", user.get("checks").getAsString());
        assertEquals(TODAY, user.get("chk_done").getAsString());
        assertEquals("25", user.get("points").getAsString());
        claiming.tap("OK");
        // After the dialog closes, the screen redraws with day 4 done and day 5 still locked.
        assertEquals("4/15 Days Checkin Challenge Completed", Features.text(claiming, R.id.checkintext));
        assertEquals(View.VISIBLE, day(claiming, 4).findViewById(R.id.daily_check_done_icon).getVisibility());
        assertFalse(day(claiming, 5).isEnabled());
    }
}
