/*
 * Tests of redeeming rewards. A signed-in user opens a category from Home's reward tab and taps an
 * item row in rvContacts. The user binds a payout id when none is saved, then confirms, and the
 * backend takes the points. rewards and tapItem are the shared steps: the first opens a category,
 * and the second clicks a row by title and settles the device. The tests also check refusals shown
 * as toasts or dialogs, the redeem history, copying a gift code, retrying a failed list request,
 * and a confirmation dialog that survives recreation.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.Fragment.Frag_Redeem;
import com.lorlelix.skweb.R;

import app.session.SessionHolder;
import java.time.Duration;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendHome;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The rewards of a category, opened from Home's Reward tab. */
    private static Device rewards(Device device, String category) {
        // The tab is opened and shown before the category name is looked up.
        device.tap("navigation_reward").screen();
        return device.tap(category);
    }

    private static void tapItem(Device device, String title) {
        Features.row(device, R.id.rvContacts, title).performClick();
        // performClick goes around Device.tap, so settle runs the work the click queued.
        device.settle();
    }

    @Test
    public void aBoundNumberRedeemsAnItemAndTheServerTakesItsPoints() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Redeem Tester");
        // 1500 points is enough for the 10 item but not the 50, so tapping the 50 gives the
        // insufficient-coins toast.
        user.addProperty("points", "1500");
        rewards(device.launch(), "Paytm Cash");
        tapItem(device, "Paytm 50");
        assertEquals("INSUFFICIENT COINS!", ShadowToast.getTextOfLatestToast());

        tapItem(device, "Paytm 10");
        assertTrue(device.texts().contains("Enter Paytm Number"));
        // With no number saved, the dialog asks for one. Saving it returns to the list, and only
        // the next tap actually redeems.
        device.type("editbind", "9876543210").tap("texg");
        assertEquals("Added successfully please redeem again", ShadowToast.getTextOfLatestToast());
        assertEquals(Reward_list.class, device.activity().getClass());

        tapItem(device, "Paytm 10");
        // The number saved in the step above is now filled in.
        assertEquals("9876543210", Features.text(device, R.id.editbind));
        device.tap("submitlayout").tap("yes");
        assertTrue(device.texts().contains("Your Paytm 10 request is placed and will be paid within 24 hours"));
        // The item costs 1000, so 1500 - 1000 leaves 500, both on the server and in SessionHolder.
        assertEquals("500", user.get("points").getAsString());
        assertEquals("500", SessionHolder.userData.getPoints());
        device.tap("OK Thanks");
        assertEquals(Reward_list.class, device.activity().getClass());
        // A second record, a refund, gives the history two rows, so one of them can be rebound for
        // the other below.
        BackendHome.record(user, "Refund", "1000", "0", "1", "UUID");
        device.back().tap("Transaction history").tap("Redeem History").waitFor(1);
        device.screen();
        List<String> redeems = device.texts();
        assertTrue(redeems.toString(), redeems.contains("Paytm 10"));
        // No history row may offer copying, because this reward gave no code.
        assertFalse(redeems.toString(), redeems.toString().contains("Tap to copy"));
        // The pending "Paytm 10 - Pending" row, recycled for the "Refund" row, keeps no subtitle.
        RecyclerView history = null;
        for (Fragment page : ((FragmentActivity) device.activity()).getSupportFragmentManager().getFragments()) {
            // Frag_Redeem is found by exact class among the activity's fragments, and its
            // recyclerView holds the history.
            if (page.getClass() == Frag_Redeem.class) history = page.requireView().findViewById(R.id.recyclerView);
        }
        View row = Features.recycled(device.activity(), history.getAdapter(), 1, 0);
        assertEquals("", ((TextView) row.findViewById(R.id.activity_subtitle)).getText().toString());
    }

    @Test
    public void aGiftCodeIsCopiedAndOutOfStockABadUpiIdAndTooFewPointsAreRefused() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Code Tester");
        // 3000 points with a saved number: the gift card takes 1000 and leaves 2000.
        user.addProperty("points", "3000");
        user.addProperty("pnumber", "9876500000");
        rewards(device.launch(), "Google Play");
        RecyclerView items = device.activity().findViewById(R.id.rvContacts);
        // The icon is checked on a row that Features.recycled has rebound, so a reused row must
        // hide the icon again.
        assertEquals(View.GONE, Features.recycled(device.activity(), items.getAdapter(), 1, 0).findViewById(R.id.outOfStockIcon).getVisibility());
        tapItem(device, "Google Play 100");
        assertEquals("Out of stock please come back after some time", ShadowToast.getTextOfLatestToast());
        tapItem(device, "Google Play 10");
        device.tap("submitlayout").tap("yes").tap("Copy Code");
        ClipboardManager clipboard = (ClipboardManager) device.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the code's prefix is asserted.
        assertTrue(code, code.startsWith("GP10-"));
        assertEquals("2000", user.get("points").getAsString());

        rewards(device.back(), "UPI Cash");
        tapItem(device, "UPI 20");
        // An id in the wrong form is refused with a toast, and a valid one is saved to upiid.
        device.type("editbind", "not-an-id").tap("texg");
        assertEquals("Enter a valid UPI ID", ShadowToast.getTextOfLatestToast());
        device.type("editbind", "tester@okbank").tap("texg");
        assertEquals("tester@okbank", user.get("upiid").getAsString());
        // Points are cut to 100 on the server alone, so the 2000-coin item is refused and nothing
        // is taken.
        user.addProperty("points", "100");
        tapItem(device, "UPI 20");
        device.tap("submitlayout").tap("yes");
        assertTrue(device.texts().contains("You need 2000 coins for this reward"));
        assertEquals("100", user.get("points").getAsString());
        device.tap("OK");
        // After the refusal dialog is closed, the submit button works again.
        assertTrue(device.find("submitlayout").isEnabled());
    }

    @Test
    public void aFailedListLoadsAgainAfterAPauseAndTheConfirmationSurvivesARotation() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Rotate Tester");
        user.addProperty("points", "1500");
        device.launch().tap("navigation_reward").screen();
        user.addProperty("pnumber", "9876500000");
        // Down: the list's request, the one on its return from another screen, then one retry 3 s later.
        assertEquals(3, Features.answering(device, "reward_list2", Features.DOWN, () -> {
            device.tap("Paytm Cash").start(new Intent(device.activity(), info.class), -1).back();
            // idleFor moves the looper clock forward, so the delayed retry runs without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            device.settle();
        }));
        device.waitFor(1);
        tapItem(device, "Paytm 10");
        device.tap("submitlayout");
        // The confirmation dialog is open when the activity is recreated, and it must come back
        // and still accept yes.
        device.activity().recreate();
        device.settle();
        assertTrue(device.texts().contains("Confirm Paytm Number"));
        device.tap("yes");
        assertTrue(device.texts().contains("Your Paytm 10 request is placed and will be paid within 24 hours"));
    }
}
