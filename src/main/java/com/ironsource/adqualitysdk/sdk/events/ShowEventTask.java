/*
 * When run, passes one decoded event name to the manager's event notifier. It then sends an
 * activity event through the manager's sendActivityEvent, with the JSON built by
 * ActivityListener.getActivityJson for the stored activity. decode XORs each char with the factor
 * times its position and with this class's own key.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;

final class ShowEventTask extends Task {

    private static long key = 6914361263577369154L;
    private static int sequence;
    private static int seed = 1;
    private ActivityListener listener;
    private Activity activity;

    ShowEventTask(ActivityListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s, int factor) {
        char[] input = s != null ? s.toCharArray() : null;
        synchronized (XorDecodeState.lock) {
            XorDecodeState.factor = factor;
            char[] output = new char[input.length];
            XorDecodeState.index = 0;
            while (true) {
                int position = XorDecodeState.index;
                if (position >= input.length) {
                    return new String(output);
                }
                // The long XOR result is cut to its low 16 bits by the casts.
                output[position] = (char) (int) (input[position] ^ XorDecodeState.factor * position ^ key);
                XorDecodeState.index++;
            }
        }
    }

    @Override
    public final void run() {
        int next = seed + 113;
        sequence = next % 128;
        int parity = next % 2;
        // combineMeasuredStates(0, 0) is the bitwise OR of two zeros, so the factor is 8761.
        EventManager.getEventNotifier(listener.manager).onEvent(decode("", View.combineMeasuredStates(0, 0) + 8761).intern());
        // getMaximumDrawingCacheSize() >> 24 adds 0 for sizes below 2^24, so this call normally
        // uses factor 8761 as well.
        listener.manager.sendActivityEvent(decode("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 8761).intern(), ActivityListener.getActivityJson(activity));
        int next2 = seed + 55;
        sequence = next2 % 128;
        int parity2 = next2 % 2;
    }
}
