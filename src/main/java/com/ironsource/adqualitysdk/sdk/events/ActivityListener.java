/*
 * Reacts to activity lifecycle callbacks by handing the work to TaskExecutor. A resumed activity
 * queues a ShowEventTask and a paused one queues an ActivityPausedTask, and both tasks carry this
 * listener and the activity. When ShowEventTask runs, it calls getActivityJson, which builds a
 * JSON object holding the activity's class name under a key produced by decode. The static
 * counters are shared by all the methods here and are rewritten on each call. decode reads the
 * static table and shift, and holds DecodeStateThree.lock while it works.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callback object. The queued tasks read the manager through it.
 */
final class ActivityListener implements ActivityLifecycleCallbacks {

    private static int shift = 36;
    private static boolean fromChars = true;
    private static boolean fromBytes = true;
    static int sequence;
    static int seed = 1;
    private static char[] table = {};
    /**
     * EventManager that ShowEventTask reaches through listener.manager when it notifies and sends
     * the activity event.
     */
    final EventManager manager;

    ActivityListener(EventManager manager) {
        this.manager = manager;
    }

    /**
     * Returns a fresh JSON object on each call, never null. If putting the class name throws
     * JSONException, a debug message is logged and the object is returned without that entry.
     */
    static JSONObject buildActivityJson(Activity activity) {
        JSONObject activityJson = new JSONObject();
        try {
            // The value is the runtime class name of the activity, so a subclass reports its own
            // name. The offset is 127 minus (myTid() >> 22), which is 127 for any thread id below
            // 2^22.
            activityJson.put(decode(null, null, 127 - (android.os.Process.myTid() >> 22), "").intern(), activity.getClass().getName());
        } catch (JSONException th) {
            Logger.logDebug(decode(null, null, Color.blue(0) + 127, "").intern(), decode(null, null, (ViewConfiguration.getLongPressTimeout() >> 16) + 127, "").intern());
            return activityJson;
        }
        int next = seed + 63;
        sequence = next % 128;
        int parity = next % 2;
        return activityJson;
    }

    // Decodes an obfuscated string constant from bytes, chars or codes.
    private static String decode(String chars, int[] codes, int offset, String bytes) {
        // The hidden strings' data is blank here: there is nothing to decode.
        if (table.length == 0) {
            return "";
        }
        try {
            // Both fromBytes and fromChars start true, so as long as they stay so the bytes path
            // is taken and bytes must be non-null. A null bytes throws NullPointerException inside
            // the try, and rethrow passes it on unchanged.
            byte[] byteInput = bytes != null ? bytes.getBytes("") : null;
            char[] charInput = chars != null ? chars.toCharArray() : null;
            String result;
            // The loop index and length live in static fields of DecodeStateThree, so they are
            // only touched while that lock is held.
            synchronized (DecodeStateThree.lock) {
                char[] source = table;
                int shift = ActivityListener.shift;
                if (fromBytes) {
                    char[] output = new char[DecodeStateThree.length = byteInput.length];
                    DecodeStateThree.index = 0;
                    while (DecodeStateThree.index < DecodeStateThree.length) {
                        int position = DecodeStateThree.index;
                        int last = DecodeStateThree.length - 1;
                        int current = DecodeStateThree.index;
                        // Reads the input back to front. For an input of length 3, output[0] comes
                        // from input[2] and output[2] from input[0]. Each input value plus offset
                        // indexes table, and shift is subtracted from the table char.
                        output[position] = (char) (source[byteInput[last - current] + offset] - shift);
                        DecodeStateThree.index = current + 1;
                    }
                    return new String(output);
                }
                if (fromChars) {
                    char[] output = new char[DecodeStateThree.length = charInput.length];
                    DecodeStateThree.index = 0;
                    while (DecodeStateThree.index < DecodeStateThree.length) {
                        int position = DecodeStateThree.index;
                        int last = DecodeStateThree.length - 1;
                        int current = DecodeStateThree.index;
                        // The chars and codes paths subtract offset from the input value before
                        // indexing table, where the bytes path adds it.
                        output[position] = (char) (source[charInput[last - current] - offset] - shift);
                        DecodeStateThree.index = current + 1;
                    }
                    return new String(output);
                }
                char[] output = new char[DecodeStateThree.length = codes.length];
                DecodeStateThree.index = 0;
                while (DecodeStateThree.index < DecodeStateThree.length) {
                    int position = DecodeStateThree.index;
                    int last = DecodeStateThree.length - 1;
                    int current = DecodeStateThree.index;
                    output[position] = (char) (source[codes[last - current] - offset] - shift);
                    DecodeStateThree.index = current + 1;
                }
                result = new String(output);
            }
            return result;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Delegates to buildActivityJson and returns its object unchanged on the normal path.
     */
    static JSONObject getActivityJson(Activity activity) {
        int next = seed + 51;
        sequence = next % 128;
        int parity = next % 2;
        JSONObject activityJson = buildActivityJson(activity);
        int next2 = sequence + 69;
        seed = next2 % 128;
        if ((next2 % 2 == 0 ? 1 : 0) != 1) {
            return activityJson;
        }
        try {
            int zero = 36 / 0;
            return activityJson;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The callback only queues the task. Building the JSON and sending the event happen later,
        // when TaskExecutor runs ShowEventTask.
        TaskExecutor.execute(new ShowEventTask(this, activity));
        int next = seed + 115;
        sequence = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Same pattern as onActivityResumed: the pause handling runs later, inside
        // ActivityPausedTask.
        TaskExecutor.execute(new ActivityPausedTask(this, activity));
        int next = sequence + 113;
        seed = next % 128;
        if ((next % 2 == 0 ? 98 : 13) != 98) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    // Rethrows any throwable unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased at run time, so checked exceptions pass through without
        // wrapping. The RuntimeException return type lets callers write throw rethrow(e) to
        // satisfy the compiler.
        throw (T) thrown;
    }
}
