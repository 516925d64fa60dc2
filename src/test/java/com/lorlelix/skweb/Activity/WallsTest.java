package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.session.SessionHolder;
import app.settings.AppSettings;
import standin.WebWallActivity;
import stubserver.StubServer;

/** Home's tasks and surveys sheets: each row opens its wall for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class WallsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private final Device device = new Device();

    private String home(String name) {
        JsonObject user = device.signedInUser(name);
        device.launch().waitFor(1);
        assertEquals(Home.class, device.activity().getClass());
        return user.get("token").getAsString();
    }

    /** The page that the wall screen on top loaded, as its WebView fetches it from the server. */
    private String page() throws Exception {
        WebView web = find(device.activity().getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView find(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView web = find(((android.view.ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    private Intent lastOutside() {
        return device.outside.get(device.outside.size() - 1);
    }

    @Test
    public void eachTaskOpensItsWallForTheUser() throws Exception {
        String token = home("Task Doer");
        device.tap("App Task");

        device.tap("AJ Task");
        assertEquals(com.lorlanix.adjump.WebViewActivity.class, device.activity().getClass());
        assertEquals(token, device.activity().getIntent().getStringExtra("userId"));
        String wall = page();
        assertTrue(wall, wall.contains("Offers for " + token + " in YOUR_OFFERWALL_APP_ID"));
        assertTrue(wall.contains("Reach level 10 in Tile Quest"));
        device.back();

        device.tap("PS Task");
        assertEquals(WebWallActivity.class, device.activity().getClass());
        assertEquals(token, device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_USER));
        device.back();

        device.tap("YM Task");
        assertEquals(net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity.class, device.activity().getClass());
        assertEquals(token, AppSettings.getInstance().version);
        device.back().back();

        device.tap("OT Task");
        assertEquals("OfferToro", device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_TITLE));
        assertEquals(token, device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_USER));
        device.back();

        assertTrue(ShadowLog.getLogsForTag("AyetSdk").stream().anyMatch(log -> log.msg.equals("SDK initialization successful")));
        device.tap("AT Task");
        assertEquals(token, device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_USER));
        device.back();

        device.tap("Play & Win");
        assertEquals(SessionHolder.appData.getQuizlink(), lastOutside().getData().toString());
        assertEquals("com.android.chrome", lastOutside().getPackage());
    }

    @Test
    public void playtimeOpensAfterTheSdkStartsAndNotUnderVpn() {
        home("Play Timer");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        NetworkCapabilities plain = cm.getNetworkCapabilities(cm.getActiveNetwork());
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        device.tap("Play Time").tap("layout_apps_prize");
        assertEquals(Home.class, device.activity().getClass());

        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), plain);
        device.tap("Play Time").tap("layout_apps_prize");
        assertEquals(com.fentavio.appsprize.ui.AppsPrizeActivity.class, device.activity().getClass());
    }

    @Test
    public void eachSurveyOpensItsWallForTheUser() throws Exception {
        String token = home("Survey Taker");
        device.tap("Survey");

        device.tap("Bitlabs Survey");
        assertEquals(ai.bitlabs.sdk.views.WebActivity.class, device.activity().getClass());
        // The colours come from the survey API's configuration that Manager.init loaded.
        assertArrayEquals(new int[]{Color.parseColor("#ff6f00"), Color.parseColor("#ffa000")},
                device.activity().getIntent().getIntArrayExtra("bundle-key-color"));
        String wall = page();
        assertTrue(wall, wall.contains("Surveys for " + token));
        device.back();

        device.tap("CPX Survey");
        assertEquals("CPX Research", device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_TITLE));
        assertEquals(token, device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_USER));
        device.back();

        device.tap("WA Survey");
        assertTrue(lastOutside().getData().toString().endsWith("&userId=" + token));

        device.tap("Pollfish Survey");
        assertEquals(WebWallActivity.class, device.activity().getClass());
        assertEquals(token, device.activity().getIntent().getStringExtra(WebWallActivity.EXTRA_USER));
        assertTrue(ShadowLog.getLogsForTag("Pollfish").stream().anyMatch(log -> log.msg.equals("onPollfishOpened")));
        device.back();
        assertTrue(ShadowLog.getLogsForTag("Pollfish").stream().anyMatch(log -> log.msg.equals("onPollfishClosed")));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        device.tap("Pollfish Survey");
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals(Home.class, device.activity().getClass());
        assertEquals("Survey not available", ShadowToast.getTextOfLatestToast());
    }
}
