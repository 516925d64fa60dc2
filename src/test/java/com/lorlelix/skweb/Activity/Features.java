/*
 * Helpers shared by the feature screens' tests for reading views, reaching list rows, faking
 * device and backend conditions, and inspecting a screen's private state. answering() swaps one
 * backend method for a counting wrapper and always restores it, and DOWN and loadsAgainAfterAPause
 * build on it. waiting() and adCustomData() read private fields by reflection, so they depend on
 * those exact field names.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubserver.BackendService;

/** What the feature screens' tests share. */
public final class Features {

    private Features() {
    }

    /**
     * Fails with ClassCastException if the view is not a TextView.
     */
    static String text(Device device, int id) {
        return ((TextView) device.activity().findViewById(id)).getText().toString();
    }

    /** The list's row that shows this text. */
    static View row(Device device, int listId, String shown) {
        // Scrolls to each position and idles the main looper 50 ms so the scrolled rows are laid
        // out, then searches only the attached children. If no position shows the text, it throws
        // AssertionError.
        RecyclerView list = device.activity().findViewById(listId);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), shown)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    /** A row of the adapter bound to one position, then recycled for another, as a scrolled list does. */
    static <VH extends RecyclerView.ViewHolder> View recycled(android.app.Activity activity, RecyclerView.Adapter<VH> adapter, int first, int then) {
        // A detached list with a layout manager serves as the parent the adapter inflates into;
        // view type 0 is always requested.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        VH row = adapter.createViewHolder(list, 0);
        // Binding the same holder twice, as reuse does, exposes any state the first position
        // leaves behind.
        adapter.bindViewHolder(row, first);
        adapter.bindViewHolder(row, then);
        return row.itemView;
    }

    private static boolean shows(View view, String text) {
        // Searches depth-first: a TextView matches only on exact text, and a ViewGroup matches
        // when any descendant does.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A device without Chrome whose one browser opens web pages; starting what no app opens throws. */
    static void browserWithoutChrome() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Only ACTION_VIEW intents with the default category and http or https data resolve to the
        // added browser, so other intents find no app.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** A backend that is down: it answers each request with an error. */
    static final BackendService.Method DOWN = request -> {
        throw new IllegalStateException("down");
    };

    /** Runs the steps while the backend answers the method with the given answer; gives the requests it got meanwhile. */
    static int answering(Device device, String method, BackendService.Method answer, Runnable steps) {
        // Keeps the real handler and installs a wrapper that counts each request and then
        // delegates. The finally block restores the real handler even if the steps fail.
        BackendService backend = device.server().backend;
        BackendService.Method real = backend.method(method);
        AtomicInteger requests = new AtomicInteger();
        backend.method(method, request -> {
            requests.incrementAndGet();
            return answer.call(request);
        });
        try {
            steps.run();
        } finally {
            backend.method(method, real);
        }
        return requests.get();
    }

    /** The steps open a screen while the backend's method is down: one request goes out, and the next 3 s later, which loads it. */
    static void loadsAgainAfterAPause(Device device, String method, Runnable steps) {
        // Exactly one request must reach the failing method during the steps, and the method name
        // is the assert message. The real handler is back before the wait, so the retry reaches
        // it.
        assertEquals(method, 1, answering(device, method, DOWN, steps));
        device.waitFor(1);
    }

    /** The screen's own runnables waiting on the main looper (its timers and retries). */
    public static int waiting(Class<?> screen) {
        int count = 0;
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Walks the queue's private linked list from mMessages through next while holding the
        // queue's lock. It counts messages whose callback class name starts with the screen's name
        // plus $.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(screen.getName() + "$")) count++;
            }
        }
        return count;
    }

    /** The custom data that the screen handed its rewarded ad (what the ad network's reward callback carries). */
    static String adCustomData(Object screen, String adField) throws ReflectiveOperationException {
        // getDeclaredField looks only at the screen's own class, not its superclasses. Both fields
        // are private and read by reflection, so a missing field throws NoSuchFieldException.
        Field ad = screen.getClass().getDeclaredField(adField);
        ad.setAccessible(true);
        Field data = HeliumRewardedAd.class.getDeclaredField("customData");
        data.setAccessible(true);
        return (String) data.get(ad.get(screen));
    }
}
