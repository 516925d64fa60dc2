/*
 * Gives the offer-wall SDK tests a fresh install per test and ways to wait on it. init clears the
 * SDK's static singletons, two by reflection and two by assignment, and stops the runtime monitor.
 * It then gives each call a new account id before initialising the SDK. The other helpers read
 * what the stub server recorded, always through server, which also starts StubServer. waitFor
 * pumps the main looper until a condition holds.
 */
package net.youmi.overseas.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.db.DbHelper;
import app.monitor.AppRuntimeMonitor;
import app.presenter.MainPresenter;
import app.report.EventReporter;
import app.settings.AppSettings;
import org.robolectric.RuntimeEnvironment;
import stubserver.OfferWallService;
import stubserver.StubServer;

/** Test support: a fresh offer-wall SDK against the stand-in server, and waiting on it. */
final class Wall {
    /**
     * This is the counter for youmi.account.id. incrementAndGet gives every init a value not used
     * before in this JVM, the first being 5550101.
     */
    private static final AtomicInteger accounts = new AtomicInteger(5550100);

    private Wall() {
    }

    static OfferWallService server() {
        StubServer.start();
        return OfferWallService.current;
    }

    /** Clears what the SDK keeps in statics and initialises it for a new account, as APP does. */
    static Application init() {
        server();
        try {
            // These two statics are cleared by reflection through their declared fields, whatever
            // their visibility.
            for (String[] f : new String[][]{{"net.youmi.overseas.android.YoumiOffersWallSdk", "mApp"}, {"app.db.DbHelper", "instance"}}) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppSettings.instance = null;
        EventReporter.instance = null;
        // The monitor is stopped so one left from an earlier test does not keep running into this
        // one.
        AppRuntimeMonitor.INSTANCE.stopMonitor();
        System.setProperty("youmi.account.id", String.valueOf(accounts.incrementAndGet()));
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is initialised only after every reset, so it builds new instances under the new
        // account id.
        YoumiOffersWallSdk.getInstance().init(app, "YOUR_YOUMI_APP_ID");
        return app;
    }

    /** Registers the device as the wall does (its host gave the user's token), and waits for the reply. */
    static void register() {
        // version carries the host's user token here, and postDeviceInfo sends it.
        AppSettings.getInstance().version = "host-token-1";
        new MainPresenter().postDeviceInfo();
        // Registration counts as done once the reply has stored both the user token and the
        // currency name.
        waitFor(() -> AppSettings.getInstance().token != null && AppSettings.getInstance().currencyName != null);
    }

    /** Loads url as a browser would. */
    static String fetch(String url) {
        // The whole body is read and decoded as UTF-8. Any I/O error fails the test.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's record of the current user. */
    static OfferWallService.User user() {
        // Users are keyed by the token the SDK stored at registration. The result is null when
        // none matches.
        return server().users.get(AppSettings.getInstance().token);
    }

    /** Whether the server received a request to path with these fields. */
    static boolean sent(String path, Map<String, String> fields) {
        List<Map<String, String>> requests = server().received.get(path);
        // A match needs one request that holds every given field with the same value. Extra fields
        // in that request are allowed.
        return requests != null && requests.stream().anyMatch(r -> r.entrySet().containsAll(fields.entrySet()));
    }

    static int hits(String path) {
        // A path that was never hit counts as 0.
        return server().hits.containsKey(path) ? server().hits.get(path).get() : 0;
    }

    /** Runs the main looper until condition holds (replies of the stand-in arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is in real time rather than looper time. Each pass idles the main looper,
        // checks, then sleeps 20 ms, and fails after 30 seconds.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so work already posted counts toward it.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending requests finish and their replies run. */
    static void settle() {
        // This waits half a second of real time with the looper idled throughout; the condition
        // cannot come true early.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
