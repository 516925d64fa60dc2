/*
 * Tests the promotion screen that launch shows while the backend's ad_status is "true". Its title
 * and button text come from the settings, the button opens ad_url, and continuing goes to Home.
 * ad_status is shared between tests, so noPromo turns it off afterwards.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
public class PromtionTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void noPromo() {
        StubServer.start().backend.settings.addProperty("ad_status", "false");
    }

    @Test
    public void promoShowsOnceAndItsLinkOpens() {
        Device device = new Device();
        device.signedInUser("Promo Tester");
        JsonObject settings = device.server().backend.settings;
        settings.addProperty("ad_status", "true");
        device.launch();
        assertEquals(Promtion.class, device.activity().getClass());
        assertTrue(device.texts().contains(settings.get("ad_title").getAsString()));
        device.tap(settings.get("ad_btn").getAsString());
        // The last outgoing intent is taken, which skips any that were sent earlier.
        Intent opened = device.outside.get(device.outside.size() - 1);
        assertEquals(settings.get("ad_url").getAsString(), opened.getDataString());
        device.tap("continue_btn");
        assertEquals(Home.class, device.activity().getClass());
        // Continuing stores ad_id in the YT preferences, which marks the promo as seen.
        assertEquals(settings.get("ad_id").getAsString(),
                RuntimeEnvironment.getApplication().getSharedPreferences("YT", 0).getString("YT", ""));

        // A second launch with that ad_id stored skips the promo and lands on Home.
        assertEquals(Home.class, new Device().launch().activity().getClass());
    }
}
