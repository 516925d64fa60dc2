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

import app.session.SessionHolder;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    private static final String TODAY = LocalDate.now().toString();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        StubServer.start().backend.settings.addProperty("bonuslink", "https://bonus.example/checkin?code=");
    }

    /** Home, then the check-in screen, for a user with that progress on the backend. */
    private static Device checkin(Device device, JsonObject user, String checks, String chkDone) {
        user.addProperty("checks", checks);
        user.addProperty("chk_done", chkDone);
        return Features.open(device.launch(), "Daily Checkin");
    }

    private static View day(Device device, int day) {
        RecyclerView grid = device.activity().findViewById(R.id.checkin_list);
        return grid.getChildAt(day - 1);
    }

    @Test
    public void claimingTodaysDayMarksItDoneAndCreditsItsCoins() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Checkin Tester");
        device.server().backend.settings.addProperty("bonuslink", "xxx");
        checkin(device, user, "3", LocalDate.now().minusDays(1).toString());
        assertEquals("3/15 Days Checkin Challenge Completed", Features.text(device, R.id.checkintext));
        assertEquals(View.VISIBLE, day(device, 3).findViewById(R.id.daily_check_done_icon).getVisibility());
        assertTrue(day(device, 4).isEnabled());
        assertFalse(day(device, 5).isEnabled());

        day(device, 4).performClick();
        device.settle().tap("Ok");
        assertTrue(device.texts().contains("Day 4 done: 25 coins added"));
        assertEquals("4", user.get("checks").getAsString());
        assertEquals(TODAY, user.get("chk_done").getAsString());
        assertEquals("25", user.get("points").getAsString());
        device.tap("OK");
        assertEquals("4/15 Days Checkin Challenge Completed", Features.text(device, R.id.checkintext));
        assertEquals(View.VISIBLE, day(device, 4).findViewById(R.id.daily_check_done_icon).getVisibility());
        assertFalse(day(device, 5).isEnabled());
    }

    @Test
    public void withABonusLinkTheClaimOpensItOnceEnoughVideosAreWatched() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Bonus Tester");
        checkin(device, user, "0", "0");
        day(device, 1).performClick();
        device.settle().tap("Ok");
        assertTrue(device.texts().contains("Please watch minimum 2 videos to get daily checkin coins"));
        assertTrue(device.outside.isEmpty());
        device.tap("OK");

        user.addProperty("video", "4");
        Device watched = new Device();
        checkin(watched, user, "0", "0");
        day(watched, 1).performClick();
        watched.settle().tap("Ok");
        Intent bonus = watched.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, bonus.getAction());
        assertEquals("https://bonus.example/checkin?code=" + user.get("refer_code").getAsString(), bonus.getDataString());
        assertEquals("0", user.get("checks").getAsString());
    }

    @Test
    public void theServerRefusesASecondClaimOnTheSameDay() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Twice Tester");
        device.server().backend.settings.addProperty("bonuslink", "xxx");
        checkin(device, user, "0", "0");
        user.addProperty("checks", "1");
        user.addProperty("chk_done", TODAY);
        day(device, 1).performClick();
        device.settle().tap("Ok");
        assertTrue(device.texts().contains("You have already checked in today, come back tomorrow"));
        assertEquals("0", SessionHolder.userData.getChecks());
        assertEquals("1", user.get("checks").getAsString());
        assertEquals("0", user.get("points").getAsString());
    }
}
