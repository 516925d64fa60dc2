/*
 * Tests of the phone-binding screen, which a signed-up user without a phone reaches straight from
 * launch. atPhoneLogin keeps the backend's user object in a field, so tests can read the phone the
 * server stores after binding. Each test types into views found by id name and taps Next and
 * submit_button to move from the number step to the code step. Along the way it checks the
 * dialogs, hints, back handling and rotation.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Set by atPhoneLogin. Server-side changes to this user, such as the bound phone, are read
     * from it.
     */
    private JsonObject user;

    /** A signed-up user whose phone is not bound yet: Splash sends them to PhoneLogin. */
    private Device atPhoneLogin(String name) {
        Device device = new Device();
        user = device.signedInUser(name);
        // Clearing phone before launch is what makes Splash route to PhoneLogin.
        user.addProperty("phone", "");
        device.launch();
        assertEquals(PhoneLogin.class, device.activity().getClass());
        return device;
    }

    @Test
    public void userBindsTheNumberWithTheCodeTheSmsBrings() {
        Device device = atPhoneLogin("Phone Binder");
        device.type("phone_input", "9876543210").tap("Next");
        // The confirmation shows the number with a 1 in front, and the stored phone later carries
        // the same prefix.
        assertTrue(device.texts().contains("+19876543210"));
        // The first submit sends the code, and the pin view then holds the four digits, which the
        // second submit checks.
        device.tap("submit_button");
        assertEquals(4, ((EditText) device.find("pinView")).getText().length());
        device.tap("submit_button");
        assertEquals("19876543210", user.get("phone").getAsString());
        assertEquals(Home.class, device.activity().getClass());
    }

    @Test
    public void shortNumberKeepsNextOffAndAWrongCodeIsRefused() {
        Device device = atPhoneLogin("Wrong Coder");
        device.type("phone_input", "12345678");
        // Eight digits keep Next disabled, while the nine typed next are accepted.
        assertFalse(device.find("Next").isEnabled());
        device.type("phone_input", "912345678").tap("Next").tap("submit_button");
        // 0000 is refused, so the hint shows and the stored phone stays empty.
        device.type("pinView", "0000").tap("submit_button");
        assertTrue(device.find("hint_text").isShown());
        assertEquals("", user.get("phone").getAsString());
    }

    @Test
    public void takenOrInvalidNumbersAndTooManyCodesGetTheirDialogs() {
        Device device = atPhoneLogin("Taken Tester");
        // An existing user already owns 15550001111, which the typed number matches once the 1 is
        // added in front.
        device.server().backend.newUser("taken.owner@mail.example", "Owner", "15550001111");
        device.type("phone_input", "5550001111").tap("Next").tap("submit_button");
        assertTrue(device.texts().contains("Paytm Number Already Used!"));
        // Fourteen digits get past Next, but the server answers that the number is invalid.
        device.tap("OK").type("phone_input", "12345678901234").tap("Next").tap("submit_button");
        assertTrue(device.texts().contains("Invalid Number!"));
        device.tap("OK");
        // Three earlier SMS entries for this number make the next request hit the limit.
        for (int i = 0; i < 3; i++) device.server().backend.sms.computeIfAbsent("15550002222", p -> new java.util.ArrayList<>()).add("old");
        device.type("phone_input", "5550002222").tap("Next").tap("submit_button");
        assertTrue(device.texts().contains("Limit Reached!"));
    }

    @Test
    public void backAsksBeforeLeavingOrGoesBackToTheNumberAndTheConfirmationSurvivesARotation() {
        Device device = atPhoneLogin("Back Tester");
        device.back();
        assertTrue(device.texts().contains("Want to cancel authentication process and exit?"));
        device.tap("No");
        device.type("phone_input", "9123400001").tap("Next").tap("submit_button");
        device.back();
        // Back from the code step returns to number entry, and the confirmation for a second
        // number must still show after recreate.
        device.type("phone_input", "9123400002").tap("Next");
        device.activity().recreate();
        device.settle();
        assertTrue(device.texts().contains("+19123400002"));
    }

    @Test
    public void aShortDisplayNameCanBeCorrectedBeforeTheNumberIsBound() {
        Device device = atPhoneLogin("Al");
        // A two-letter name leaves name_input editable, so it can be replaced before the number is
        // bound.
        assertTrue(device.find("name_input").isEnabled());
        device.type("name_input", "Alan Turing").type("phone_input", "9123400003").tap("Next");
        assertTrue(device.texts().contains("+19123400003"));
    }
}
