package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.session.SessionHolder;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void aSpinStopsOnAnItemAndWatchingTheVideoStartsTheCooldownWithTheWonCoins() throws Exception {
        Device device = new Device();
        device.signedInUser("Spin Tester");
        Features.open(device.launch(), "Spin Wheel").waitFor(1);
        assertEquals("Today Spin Left:- 5", Features.text(device, R.id.leftspins));
        assertEquals("SPIN", Features.text(device, R.id.spinStatusText));

        device.tap("spin_layout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Matcher won = Pattern.compile("You've won (\\d+) coins watch video to add").matcher(String.join("\n", device.settle().texts()));
        assertTrue(won.find());
        assertTrue(Arrays.asList(device.activity().getResources().getStringArray(R.array.spin_list)).contains(won.group(1)));
        assertEquals("4", SessionHolder.userData.getSpin());

        device.tap("Watch Video").waitFor(1);
        assertEquals("Today Spin Left:- 4", Features.text(device, R.id.leftspins));
        assertTrue(Features.text(device, R.id.spinStatusText).matches("04:[0-5]\\d"));
        assertFalse(device.find("spin_layout").isClickable());
        assertEquals(won.group(1), Features.adCustomData(device.activity(), "heliumAd"));
    }

    @Test
    public void theCooldownOutlivesTheScreenAndNoSpinsLeftRefuses() {
        long end = System.currentTimeMillis() + 600_000;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        RuntimeEnvironment.getApplication().getSharedPreferences("coins", Context.MODE_PRIVATE).edit()
                .putString("spin_time", utc.format(new Date(end))).commit();
        Device device = new Device();
        device.signedInUser("Cooldown Tester").addProperty("spin", "0");
        Features.open(device.launch(), "Spin Wheel").waitFor(1);
        String[] shown = Features.text(device, R.id.spinStatusText).split(":");
        long left = (end - System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]) - left) <= 3);
        assertFalse(device.find("spin_layout").isClickable());

        RuntimeEnvironment.getApplication().getSharedPreferences("coins", Context.MODE_PRIVATE).edit().clear().commit();
        device.back();
        Features.open(device, "Spin Wheel").waitFor(1).tap("spin_layout");
        assertEquals("0 Spin left try next day..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProxySuspendsTheAccountAndSignsOut() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Proxy Spinner");
        String payload = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"sub\":\"s1\",\"email\":\"" + user.get("email").getAsString() + "\"}").getBytes());
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + payload + ".sig", null));
        device.launch();
        System.setProperty("http.proxyHost", "10.0.0.1");
        Features.open(device, "Spin Wheel");
        assertTrue(device.texts().contains("Your account suspend!"));
        device.tap("Ok");
        assertEquals(Home.class, device.activity().getClass());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("yes", RuntimeEnvironment.getApplication().getSharedPreferences("suspend", Context.MODE_PRIVATE)
                .getString("suspend", ""));
    }
}
