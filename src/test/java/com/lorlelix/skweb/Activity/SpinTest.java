/*
 * One long test of the spin wheel, run as a signed-in user who is also signed in to FirebaseAuth
 * with a built token carrying that user's email. It spins, moves the main looper forward ten
 * seconds so the wheel stops, and reads the won amount from the dialog. Watching the video then
 * starts a countdown, disables the wheel and passes the amount to the ad. Reopening the wheel with
 * http.proxyHost set ends in a suspension that signs the user out and stores a flag, and restore
 * clears the property for later tests.
 */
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

import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.session.SessionHolder;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    public void aSpinWinsAnItemWhoseVideoStartsTheCooldownAndAProxySuspendsTheAccount() throws Exception {
        Device device = new Device();
        JsonObject user = device.signedInUser("Spin Tester");
        // The token's middle part is JSON with a subject and the user's email, encoded as URL-safe
        // base64 without padding.
        String payload = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"sub\":\"s1\",\"email\":\"" + user.get("email").getAsString() + "\"}").getBytes());
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + payload + ".sig", null));
        device.launch().tap("Spin Wheel").waitFor(1);
        assertEquals("Today Spin Left:- 5", Features.text(device, R.id.leftspins));
        assertEquals("SPIN", Features.text(device, R.id.spinStatusText));

        device.tap("spin_layout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // All texts are joined with newlines to capture the amount, which must be one of the
        // spin_list values.
        Matcher won = Pattern.compile("You've won (\\d+) coins watch video to add").matcher(String.join("\n", device.settle().texts()));
        assertTrue(won.find());
        assertTrue(Arrays.asList(device.activity().getResources().getStringArray(R.array.spin_list)).contains(won.group(1)));
        // The session count drops from 5 to 4 as soon as the spin is made, while the on-screen
        // count changes only after the video.
        assertEquals("4", SessionHolder.userData.getSpin());

        device.tap("Watch Video").waitFor(1);
        assertEquals("Today Spin Left:- 4", Features.text(device, R.id.leftspins));
        // The status becomes an mm:ss countdown starting at 04, so under five minutes remain.
        assertTrue(Features.text(device, R.id.spinStatusText).matches("04:[0-5]\\d"));
        assertFalse(device.find("spin_layout").isClickable());
        assertEquals(won.group(1), Features.adCustomData(device.activity(), "heliumAd"));
        // Features.waiting(Spin.class) is 1 while the countdown runs and 0 once the screen is
        // left, so no countdown outlives the screen.
        assertEquals(1, Features.waiting(Spin.class));

        device.back();
        assertEquals(0, Features.waiting(Spin.class));
        System.setProperty("http.proxyHost", "10.0.0.1");
        device.tap("Spin Wheel");
        assertTrue(device.texts().contains("Your account suspend!"));
        device.tap("Ok");
        assertEquals(Home.class, device.activity().getClass());
        // Acknowledging the dialog signs out of FirebaseAuth and leaves suspend set to "yes" in
        // preferences.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("yes", RuntimeEnvironment.getApplication().getSharedPreferences("suspend", Context.MODE_PRIVATE)
                .getString("suspend", ""));
    }
}
