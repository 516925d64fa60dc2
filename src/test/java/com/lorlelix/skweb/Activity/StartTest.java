/*
 * Tests of app start: the application's SDK and crash-screen setup, the welcome slides on first
 * launch, and the routes Splash takes from the server's answer or from checks on the device. Each
 * launch uses a new Device, and users and settings live in StubServer's backend. Tests that raise
 * app_version or set http.proxyHost change shared state, which restore resets. Several tests run
 * more than one Device in turn, and each one is set up before its own launch.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;
import com.zalrotix.android.sdk.enums.AdType;

import app.session.SessionHolder;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import net.youmi.overseas.android.YoumiOffersWallSdk;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import settings.AdSettings;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        System.clearProperty("http.proxyHost");
        StubServer.start().backend.settings.addProperty("app_version", "45");
    }

    @Test
    public void appSetsUpItsSdksAndTheCrashScreen() {
        // Creating a Device runs the application setup checked below, and nothing is launched.
        new Device();
        assertTrue(CaocConfig.Builder.create().get().isEnabled());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("cat.ereza.customactivityoncrash"));
        // Exactly two ad types are needed, and one of them is interstitial.
        assertEquals(2, AdSettings.INSTANCE.getNeededAdTypes().size());
        assertTrue(AdSettings.INSTANCE.getNeededAdTypes().contains(AdType.INTERSTITIAL));
        assertTrue(YoumiOffersWallSdk.getApp() != null);
        // The offers SDK's user id must equal the youmi.account.id system property.
        assertEquals(System.getProperty("youmi.account.id"), app.settings.AppSettings.getInstance().userId);
    }

    @Test
    public void firstLaunchShowsTheSlidesThenSplashSendsANewUserToLogin() {
        Device device = new Device().launch();
        assertEquals(WelcomeActivity.class, device.activity().getClass());
        // There are three slides: two Next taps and then Finish, after which Splash finds no user
        // and opens Login.
        device.tap("Next").tap("Next").tap("Finish");
        assertEquals(Login.class, device.activity().getClass());
    }

    @Test
    public void signedUpUserGoesToHomeWithTheSession() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Start Tester");
        device.launch();
        assertEquals(Home.class, device.activity().getClass());
        // Splash fills SessionHolder before Home opens, so its token must equal the backend user's
        // token.
        assertEquals(user.get("token").getAsString(), SessionHolder.userData.getToken());
        assertEquals("3", SessionHolder.appData.getBackcount());
        assertTrue(device.texts().contains("Welcome to SK Web! New rewards every week."));
    }

    @Test
    public void aFailedSettingsRequestIsSentAgainAfterAPauseAndThenLeadsHome() {
        Device device = new Device();
        device.signedInUser("Retry Tester");
        // device::launch is the action whose app_settings request fails first, and the later retry
        // must still reach Home.
        Features.loadsAgainAfterAPause(device, "app_settings", device::launch);
        assertEquals(Home.class, device.activity().getClass());
    }

    @Test
    public void serverRoutesToPhoneBindingUpdateBanOrLoginAgain() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Route Tester");
        // Each case below has its own Device and user, and an empty phone routes to binding.
        user.addProperty("phone", "");
        assertEquals(PhoneLogin.class, device.launch().activity().getClass());

        Device update = new Device();
        update.signedInUser("Update Tester");
        update.server().backend.settings.addProperty("app_version", "46");
        assertTrue(update.launch().texts().contains("New update available for download please update app."));
        // It is lowered at once so the launches that follow in this test are not stopped by the
        // update dialog, and restore lowers it again afterwards.
        update.server().backend.settings.addProperty("app_version", "45");

        Device banned = new Device();
        banned.signedInUser("Banned Tester").addProperty("status", "0");
        assertTrue(banned.launch().texts().contains("Your account banned!"));

        Device stale = new Device();
        // A token that differs from the server's makes the session stale, so the app asks for
        // login again and OK opens Login.
        stale.signedInUser("Stale Tester").addProperty("token", "999999");
        assertTrue(stale.launch().texts().contains("Login Again"));
        stale.tap("OK");
        assertEquals(Login.class, stale.activity().getClass());
    }

    @Test
    public void deviceChecksStopSplashBeforeTheServer() {
        Device vpn = new Device();
        vpn.signedInUser("Vpn Tester");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The active network gets a VPN transport, which Splash refuses. Plain capabilities are
        // set back before the next launch.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertTrue(vpn.launch().texts().contains("Account at the risk!"));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());

        Device proxy = new Device();
        proxy.signedInUser("Proxy Tester");
        // A proxy host is refused as well. It is cleared right away so the root check that follows
        // is judged on its own.
        System.setProperty("http.proxyHost", "10.0.0.1");
        assertTrue(proxy.launch().texts().contains("Access Denied!"));
        System.clearProperty("http.proxyHost");

        Device rooted = new Device();
        rooted.signedInUser("Root Tester");
        // test-keys build tags mark the device as rooted.
        ShadowBuild.setTags("test-keys");
        assertTrue(rooted.launch().texts().contains("Access Denied!"));
        // Refused before any server call, Splash never loads this user, so the session is either
        // empty or still holds an earlier user.
        assertTrue(SessionHolder.userData == null || !SessionHolder.userData.getName().equals("Root Tester"));
    }
}
