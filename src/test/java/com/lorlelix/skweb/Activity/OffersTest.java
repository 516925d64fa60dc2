package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void anOfferOfTheUsersCountryOpensItsCampaignWhoseClaimOpensTheOfferUrl() {
        Device device = new Device();
        device.signedInUser("Offer Tester");
        device.launch().tap("Offers");
        assertTrue(device.texts().contains("Try News Daily"));
        assertFalse(device.texts().contains("Open a Card Account"));

        device.tap("Install Shop Easy");
        assertEquals(Campain.class, device.activity().getClass());
        assertEquals("Install, sign up and buy once", Features.text(device, R.id.sub));
        assertTrue(device.texts().contains("Live campaign"));
        device.tap("claim");
        Intent offer = device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://offers.example/go/shop-easy", offer.getDataString());
    }

    @Test
    public void aFailedOfferListIsLoadedAgainAfterAPause() {
        Device device = new Device();
        device.signedInUser("Offer Retry");
        Features.loadsAgainAfterAPause(device, "offer_list", () -> device.launch().tap("Offers"));
        assertTrue(device.texts().contains("Try News Daily"));
    }
}
