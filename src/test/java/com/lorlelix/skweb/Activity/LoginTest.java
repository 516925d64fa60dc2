/*
 * Robolectric tests that drive the sign-in screen through Device, while StubServer answers
 * requests and keeps users and settings in its backend. Each test reaches Login through atLogin,
 * which chooses the account with a system property. It then taps through sign-in and the privacy
 * dialog and checks the screen, dialog text or saved token that follows. Tests change backend
 * settings and system properties that every test shares, so restore resets app_version,
 * phone_first and the account property after each one.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        // Every test here depends on app_version and phone_first, so a raised value left behind
        // would send later tests to the update dialog or to phone binding.
        JsonObject settings = StubServer.start().backend.settings;
        settings.addProperty("app_version", "45");
        settings.addProperty("phone_first", "0");
        System.clearProperty("skweb.account");
    }

    /** Opens Login as a new device does, with the account picker set to that account. */
    private static Device atLogin(String email) {
        // The value joins the email and a display name with a pipe, and it must be set before
        // launch so the account picker gets it.
        System.setProperty("skweb.account", email + "|Login Tester");
        Device device = new Device().launch();
        // A fresh install can show the welcome slides first. Skipping them must land on Login,
        // which the assert requires.
        if (device.activity() instanceof WelcomeActivity) device.tap("Skip");
        assertEquals(Login.class, device.activity().getClass());
        return device;
    }

    @Test
    public void newUserAgreesSignsInIsRegisteredAndSplashAsksForThePhone() {
        Device device = atLogin("login.new@mail.example");
        device.tap("Sign in with Google");
        assertTrue(device.texts().contains("Agree"));
        device.tap("Agree");
        // Agreeing finishes sign-in, so the backend must now hold a user with this email, and that
        // user's token must match the one the app saved in the userdata preferences.
        JsonObject user = device.server().backend.find("email", "login.new@mail.example");
        assertNotNull(user);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userdata", 0);
        assertEquals(user.get("token").getAsString(), prefs.getString("token", ""));
        // A new user has no bound phone, so the route after sign-in ends at PhoneLogin.
        assertEquals(PhoneLogin.class, device.activity().getClass());
    }

    @Test
    public void declinedPrivacyClosesLogin() {
        Device device = atLogin("login.declined@mail.example");
        device.tap("Sign in with Google").tap("Cancel");
        // A null activity means no screen is left open, because cancelling the privacy dialog
        // finishes Login.
        assertEquals(null, device.activity());
    }

    @Test
    public void withoutChromeHelpOpensThePrivacyPolicyInTheDevicesBrowser() {
        Device device = atLogin("login.help@mail.example");
        Features.browserWithoutChrome();
        device.tap("Help");
        assertEquals(Login.class, device.activity().getClass());
        // The help intent goes out with no package set, so the system chooses the browser, and
        // Login stays in front.
        assertNull(device.outside.get(0).getPackage());
    }

    @Test
    public void blockedAccountIsRefused() {
        Device device = atLogin("login.blocked@mail.example");
        // The user exists before sign-in with status "0", and that status is what brings up the
        // refusal.
        device.server().backend.newUser("login.blocked@mail.example", "Blocked", "").addProperty("status", "0");
        assertTrue(device.tap("Sign in with Google").tap("Agree").texts().contains("Account Block!"));
    }

    @Test
    public void secondAccountOnTheDeviceIsRefused() {
        // ANDROID_ID is fixed before launch so that the existing user's deviceId device-7 matches
        // this device, and the refusal names that user's number.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        Device device = atLogin("login.second@mail.example");
        device.server().backend.newUser("login.first@mail.example", "First", "919812345678").addProperty("deviceId", "device-7");
        assertTrue(device.tap("Sign in with Google").tap("Agree").texts()
                .contains("Another account exist with 919812345678 on this device."));
    }

    @Test
    public void oldVersionIsAskedToUpdate() {
        Device device = atLogin("login.old@mail.example");
        // Raising app_version to 46 is enough to bring up the update prompt, and restore sets it
        // back to 45.
        device.server().backend.settings.addProperty("app_version", "46");
        assertTrue(device.tap("Sign in with Google").tap("Agree").texts().contains("Update available"));
    }

    @Test
    public void phoneFirstGoesToPhoneBinding() {
        Device device = atLogin("login.phone@mail.example");
        // With phone_first "1", even this sign-in goes straight to phone binding.
        device.server().backend.settings.addProperty("phone_first", "1");
        device.tap("Sign in with Google").tap("Agree");
        assertEquals(PhoneLogin.class, device.activity().getClass());
    }
}
