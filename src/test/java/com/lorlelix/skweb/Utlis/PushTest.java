/*
 * Tests how the app handles a Firebase message, a new push token and the Play Store install
 * referrer. Messages are handed to a MyFirebaseMessagingService created by Robolectric as raw
 * intents. The referrer comes from PlayStore, a local binder registered as the store's referrer
 * service. The second test depends on order: the store is installed, and the first-launch
 * broadcast and the token are delivered before sign-in. Both the kept referrer and the token must
 * then reach the backend record that Login creates.
 */
package com.lorlelix.skweb.Utlis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Activity.Home;
import com.lorlelix.skweb.Activity.Login;
import com.lorlelix.skweb.Activity.WelcomeActivity;
import com.lorlelix.skweb.Device;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Push messages and tokens, and the install referrer, as the device hands them to the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Clients bind with this action to reach the referrer service. The same string is used for the
     * intent filter and for the bind mapping.
     */
    private static final String REFERRER_SERVICE = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        System.clearProperty("skweb.account");
    }

    /** The Play Store's referrer service, answering with the referrer it holds. */
    static final class PlayStore extends IGetInstallReferrerService.Stub {
        /**
         * The test sets this before each read, and whatever it holds, null included, goes into the
         * reply.
         */
        String referrer;

        @Override
        public Bundle c(Bundle request) {
            Bundle details = new Bundle();
            details.putString("install_referrer", referrer);
            return details;
        }

        /** Installs the Play Store with this referrer service on the device. */
        PlayStore install() {
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            store.applicationInfo = new ApplicationInfo();
            store.applicationInfo.packageName = store.packageName;
            store.setLongVersionCode(80837300);
            shadowOf(app.getPackageManager()).installPackage(store);
            ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
            // The package, its service component and an intent filter for REFERRER_SERVICE
            // together make the service resolvable by its action.
            shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(REFERRER_SERVICE));
            // Play services are not here: the advertising-id service can't be bound.
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            // A bind to an intent with that action and component connects to this object as the
            // service's binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(REFERRER_SERVICE).setComponent(service), service, this);
            return this;
        }
    }

    private static MyFirebaseMessagingService deliver(Intent intent) {
        // A new service instance is built for each delivery, with create run before handleIntent.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // handleIntent takes the raw intent in the form the messaging library receives it, and
        // dispatches it to the service's callbacks.
        service.handleIntent(intent);
        return service;
    }

    @Test
    public void aMessageShowsANotificationOpeningHomeAndQueuesTheWorker() throws Exception {
        new Device();
        // The extras carry the data key message plus notification title and body fields in the
        // messaging library's wire form.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-1").putExtra("message", "Bonus day")
                .putExtra("gcm.n.e", "1").putExtra("gcm.notification.title", "SK Web")
                .putExtra("gcm.notification.body", "Double coins today"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up at id 0 in the shadow NotificationManager.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("SK Web", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double coins today", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens Home.
        assertEquals(Home.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The message also queued MyWorker, which is found by its class name used as the tag.
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(MyWorker.class.getName()).get();
        assertFalse(work.isEmpty());
    }

    @Test
    public void theTokenAndTheReferrerReachTheBackendWithSignIn() {
        // The store is installed before any Device is created.
        PlayStore store = new PlayStore().install();
        new Device();
        // The store's referrer at first launch (the receiver keeps it whatever it holds)...
        store.referrer = "utm_source=google-play&utm_medium=organic";
        // The first-launch broadcast makes the app's receiver fetch the referrer now, while it
        // still holds the organic value.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PACKAGE_FIRST_LAUNCH"));
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-7"));
        // A second Device is settled so the referrer fetch and the token hand-off finish before
        // the check.
        Device device = new Device().settle();
        // The receiver kept the store's first answer under referrer in the referrer preferences.
        assertEquals(store.referrer, RuntimeEnvironment.getApplication().getSharedPreferences("referrer", 0).getString("referrer", ""));

        // ... and Login's read of a friend's referral, which it keeps, sent with the token at sign-in.
        store.referrer = "ref=SK1001";
        // This property names the account that the Google sign-in below will use.
        System.setProperty("skweb.account", "push.user@mail.example|Push User");
        device.launch();
        // The welcome screen does not show on every launch, and Skip moves past it to Login.
        if (device.activity() instanceof WelcomeActivity) device.tap("Skip");
        assertEquals(Login.class, device.activity().getClass());
        device.tap("Sign in with Google").tap("Agree");
        // The user is looked up by email among the backend's records.
        JsonObject user = device.server().backend.find("email", "push.user@mail.example");
        // The referrer sent at sign-in is the one Login read now, not the first-launch value kept
        // earlier.
        assertEquals("ref=SK1001", user.get("referrer").getAsString());
        // The token delivered before any user existed is sent with the sign-in, under gsm_id.
        assertEquals("fcm-token-7", user.get("gsm_id").getAsString());
    }
}
