/*
 * Reports a non-2xx response to the ResponseListener held by the EventCallbackHandler. The error
 * text is two decoded strings with the response code between them and the response message at the
 * end, passed with the request to onError. decode works under KeyedDecodeState.lock.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.text.TextUtils;
import android.view.View;

final class ReportTask extends Task {

    private static long key = -1141815513449184483L;
    private static int sequence;
    private static int seed = 1;
    /**
     * Its parent's listener is the one told about the failure.
     */
    private ResponseHandler handler;
    private Request request;
    private int code;
    private String message;

    ReportTask(ResponseHandler handler, Request request, int code, String message) {
        this.handler = handler;
        this.request = request;
        this.code = code;
        this.message = message;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s, int factor) {
        char[] input = s != null ? s.toCharArray() : null;
        synchronized (KeyedDecodeState.lock) {
            // prepare returns an array whose first four chars act as a key block. Only chars from
            // index 4 on are decoded and returned.
            char[] output = KeyedDecodeState.prepare(key, input, factor);
            KeyedDecodeState.index = 4;
            while (true) {
                int position = KeyedDecodeState.index;
                if (position >= output.length) {
                    return new String(output, 4, output.length - 4);
                }
                position -= 4;
                KeyedDecodeState.offset = position;
                int current = KeyedDecodeState.index;
                // Char i is XORed with the key-block char at i % 4 and with (i - 4) * key. For
                // example, index 6 uses output[2] and 2 * key.
                output[current] = (char) (int) (output[current] ^ output[current % 4] ^ KeyedDecodeState.offset * key);
                KeyedDecodeState.index++;
            }
        }
    }

    @Override
    public final void run() {
        // The message order is: first decoded string, status code, second decoded string, raw
        // response message.
        handler.parent.listener.onError(request, new StringBuilder(decode("", -TextUtils.lastIndexOf("", '0', 0, 0)).intern()).append(code).append(decode("", View.resolveSize(0, 0) + 1).intern()).append(message).toString());
        int next = seed + 1;
        sequence = next % 128;
        if ((next % 2 != 0 ? 67 : 56) != 67) {
            return;
        }
        try {
            int zero = 42 / 0;
            return;
        } catch (Throwable error) {
            throw error;
        }
    }
}
