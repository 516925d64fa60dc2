/*
 * Tests of the offers list, a campaign screen, and how the offers adapter reuses a row. The first
 * test signs a user in and opens Offers, checking that one offer is listed and another is left
 * out. It then follows an offer to Campain and its claim button, which sends a view intent out of
 * the app. The second test drives OffersAdpter directly on a bare activity, binding one row with a
 * cover and then without one. The third lets Features make the first offer_list request fail
 * before the list loads again.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelix.skweb.Adapter.OffersAdpter;
import com.lorlelix.skweb.Adapter.RewardPointList;

import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // Checking for an offer that should be absent fails a list that filters nothing.
        assertFalse(device.texts().contains("Open a Card Account"));

        device.tap("Install Shop Easy");
        assertEquals(Campain.class, device.activity().getClass());
        assertEquals("Install, sign up and buy once", Features.text(device, R.id.sub));
        assertTrue(device.texts().contains("Live campaign"));
        device.tap("claim");
        // The claim leaves the app, so Device records its intent in outside instead of opening a
        // screen. Index 0 is the first such intent of this new Device.
        Intent offer = device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://offers.example/go/shop-easy", offer.getDataString());
    }

    @Test
    public void aRecycledOfferRowWithoutACoverShowsNoImageOfTheRowBefore() {
        Device device = new Device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the last argument differs between the two rows: the first has a drawable resource
        // URI as its cover and the second has an empty string.
        List<RewardPointList> offers = List.of(
                new RewardPointList("1", "Covered", "null", "", "", "10", "", "android.resource://com.lorlelix.skweb/drawable/join"),
                new RewardPointList("2", "Plain", "null", "", "", "10", "", ""));
        OffersAdpter adapter = new OffersAdpter(activity, offers, activity.getApplicationContext());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // One holder is created and then bound twice, so the second bind reuses it the way a
        // recycled row would.
        OffersAdpter.ViewHolder row = adapter.createViewHolder(list, 0);
        // Measuring at 720 pixels wide and laying out gives the row a real size before binding, as
        // it would have on screen.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        row.itemView.layout(0, 0, 720, row.itemView.getMeasuredHeight());
        ImageView cover = row.itemView.findViewById(R.id.rewcover);
        adapter.bindViewHolder(row, 0);
        // The cover is not set at once, so the loop waits in 0.05 s steps, up to 100 times or
        // about 5 s, before asserting.
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) device.waitFor(0.05);
        assertNotNull(cover.getDrawable());
        adapter.bindViewHolder(row, 1);
        device.waitFor(0.5);
        // Rebinding the row to the offer with no cover must clear the image left from row 0, not
        // keep it.
        assertNull(cover.getDrawable());
    }

    @Test
    public void aFailedOfferListIsLoadedAgainAfterAPause() {
        Device device = new Device();
        device.signedInUser("Offer Retry");
        // loadsAgainAfterAPause takes the request name and the action that triggers it. The final
        // list check shows the retry reached the offers.
        Features.loadsAgainAfterAPause(device, "offer_list", () -> device.launch().tap("Offers"));
        assertTrue(device.texts().contains("Try News Daily"));
    }
}
