/*
 * Handles the outcome of a request sent for an EventCallbackHandler. onResponse sorts by HTTP
 * status. On 2xx it logs the request with the parent's params, removes each parent listener
 * entry's key from the retry queue and posts a RequestRetryTask. On 403 it posts a NotifyTask per
 * registered listener item, and any other status logs a warning; both of these then post a
 * ReportTask. onError posts an ErrorTask. decode adds an offset and subtracts shift, then
 * optionally rotates and reverses, under ShiftDecodeState.lock.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

final class ResponseHandler implements ResponseListener {

    /**
     * Subtracted from every decoded char after the offset is added, so the net change per char is
     * offset - 135.
     */
    private static int shift = 135;
    private static int sequence;
    private static int seed = 1;
    final EventCallbackHandler parent;

    ResponseHandler(EventCallbackHandler eventCallbackHandler) {
        parent = eventCallbackHandler;
    }

    // Decodes an obfuscated string constant.
    private static String decode(boolean reverse, int length, String s, int rotation, int offset) {
        // Exactly length chars are read from s, so s must be at least that long.
        char[] input = s != null ? s.toCharArray() : null;
        synchronized (ShiftDecodeState.lock) {
            char[] output = new char[length];
            ShiftDecodeState.index = 0;
            while (true) {
                int position = ShiftDecodeState.index;
                if (position >= length) {
                    break;
                }
                ShiftDecodeState.current = input[position];
                // Each char becomes s[i] + offset - shift in 16 bits. With offset 238 and shift
                // 135, 'A' (65) becomes 168.
                output[ShiftDecodeState.index] = (char) (ShiftDecodeState.current + offset);
                int current = ShiftDecodeState.index;
                output[current] -= shift;
                ShiftDecodeState.index = current + 1;
            }
            // Rotates left: with length 4 and rotation 1, "abcd" becomes "bcda".
            if (rotation > 0) {
                ShiftDecodeState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(output, 0, copy, 0, length);
                int tail = ShiftDecodeState.rotation;
                System.arraycopy(copy, 0, output, length - tail, tail);
                int head = ShiftDecodeState.rotation;
                System.arraycopy(copy, head, output, 0, length - head);
            }
            // Reversal is the last step, applied to the rotated text.
            if (reverse) {
                char[] reversed = new char[length];
                ShiftDecodeState.index = 0;
                while (true) {
                    int position = ShiftDecodeState.index;
                    if (position >= length) {
                        break;
                    }
                    reversed[position] = output[length - position - 1];
                    position++;
                    ShiftDecodeState.index = position;
                }
                output = reversed;
            }
            return new String(output);
        }
    }

    @Override
    public final void onResponse(Request request) {
        boolean success;
        int code = request.getResponse().getCode();
        String message = request.getResponse().getMessage();
        // The bounds are inclusive: 200 and 299 count as success, while 199 and 300 do not.
        if (code < 200 || code > 299) {
            if (code == 403) {
                // Holds the manager's monitor while iterating, so other code synchronized on the
                // manager cannot run during the loop.
                synchronized (parent.manager) {
                    for (ListenerRegistry.ListenerItem item : EventManager.getListeners(parent.manager)) {
                        TaskExecutor.post(new NotifyTask(item));
                    }
                }
            } else {
                // makeMeasureSpec(0, 0) is 0, so length is 9. complexToFloat(0) is 0.0, so the
                // rotation is 2.
                int length = View.MeasureSpec.makeMeasureSpec(0, 0) + 9;
                float complexToFloat = TypedValue.complexToFloat(0);
                Logger.logWarning(decode(false, length, "", (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2, 238 - android.os.Process.getGidForName("")).intern(), new StringBuilder().append(decode(true, 51 - View.getDefaultSize(0, 0), "", 42 - (byte) KeyEvent.getModifierMetaStateMask(), 228 - TextUtils.indexOf("", '0', 0, 0)).intern()).append(code).append(decode(true, 1 - (ViewConfiguration.getLongPressTimeout() >> 16), "", Color.red(0) + 1, 166 - (byte) KeyEvent.getModifierMetaStateMask()).intern()).append(message).toString());
            }
            success = false;
        } else {
            // The length is 9 for any pressed-state duration below 65536 ms. The rotation is 2 for
            // any minimum fling velocity below 65536. getMirror('0') returns '0' (48), so the
            // offset is 239.
            String tag = decode(false, 9 - (ViewConfiguration.getPressedStateDuration() >> 16), "", (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2, 287 - AndroidCharacter.getMirror('0')).intern();
            // Color.red(0) is 0, so the length is 37.
            int red = 37 - Color.red(0);
            int rotation = 34 - (byte) KeyEvent.getModifierMetaStateMask();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            // Thread time is never negative here, so the comparison yields 1 and the offset is
            // 229.
            Logger.logRequest(tag, decode(true, red, "", rotation, 230 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)).intern(), parent.params);
            success = true;
        }
        if (success) {
            // On success each entry's key is dropped from the manager's retry queue.
            for (ListenerEntry key : (List<ListenerEntry>) parent.listeners) {
                EventManager.getRetryQueue(parent.manager).remove(key.getKey());
            }
            // The early return keeps ReportTask for failed statuses only.
            TaskExecutor.post(new RequestRetryTask(this, request));
            return;
        }
        // Every non-2xx status, 403 included, reaches this point after its branch above.
        TaskExecutor.post(new ReportTask(this, request, code, message));
    }

    @Override
    public final void onError(Request request, String message) {
        // Only queues an ErrorTask. The error is handled when TaskExecutor runs it.
        TaskExecutor.post(new ErrorTask(this, request, message));
        int next = seed + 119;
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
}
