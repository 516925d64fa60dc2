/*
 * Runs EventManager.runDelayedCheck for the listener's manager when executed. If that throws, it
 * logs an error with two decoded strings and calls EventManager.onCheckFailed for the same
 * manager. decode XORs each char with the factor times its position and with the static key.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.view.ViewConfiguration;

final class DelayedCheckTask extends Task {

    private static long key = 2895809734042073227L;
    private static int sequence;
    private static int seed = 1;
    private DelayedCheckListener listener;

    // Decodes an obfuscated string constant.
    private static String decode(String s, int factor) {
        // Each char i becomes input[i] ^ (factor * i) ^ key, keeping the low 16 bits.
        // Multiplication binds tighter than XOR, so char 0 is changed by key alone.
        char[] input = s != null ? s.toCharArray() : null;
        // The factor and index are static fields of XorDecodeState, written only under its lock.
        synchronized (XorDecodeState.lock) {
            XorDecodeState.factor = factor;
            char[] output = new char[input.length];
            XorDecodeState.index = 0;
            while (true) {
                int position = XorDecodeState.index;
                if (position >= input.length) {
                    return new String(output);
                }
                output[position] = (char) (int) (input[position] ^ XorDecodeState.factor * position ^ key);
                XorDecodeState.index++;
            }
        }
    }

    DelayedCheckTask(DelayedCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        int next = seed + 61;
        sequence = next % 128;
        int parity = next % 2;
        try {
            EventManager.runDelayedCheck(listener.manager);
        } catch (Throwable th) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // The first factor is 28050 plus the sign of the zoom-controls timeout, so a positive
            // timeout gives 28051. The second is 15727 minus (doubleTapTimeout >> 16), which is
            // 15727 for any timeout below 65536 ms.
            Logger.logError(decode("", (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 28050).intern(), decode("", 15727 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), th);
            EventManager.onCheckFailed(listener.manager);
            return;
        }
        int next2 = sequence + 47;
        seed = next2 % 128;
        int parity2 = next2 % 2;
    }
}
