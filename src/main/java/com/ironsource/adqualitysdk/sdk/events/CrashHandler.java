/*
 * Installed as a thread's uncaught-exception handler for an EventManager. On a crash it first
 * reports the throwable through ErrorReporter with three decoded strings, then releases the
 * manager, then passes the same thread and throwable to the handler that EventManager stored as
 * the previous one. decode turns a slice of the static table into a string through optional steps,
 * and holds DecodeStateTwo.lock throughout.
 */
package com.ironsource.adqualitysdk.sdk.events;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static int sequence;
    private static int seed = 1;
    private static char[] table = {};
    /**
     * Manager released on a crash, and also the source of the previous handler to chain to.
     */
    private EventManager manager;

    CrashHandler(EventManager eventManager) {
        manager = eventManager;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s, boolean reverse, int[] params) {
        // The hidden strings' data is blank here: there is nothing to decode.
        if (table.length == 0) {
            return "";
        }
        try {
            byte[] flags = s != null ? s.getBytes("") : null;
            String result;
            synchronized (DecodeStateTwo.lock) {
                // params holds start, length, shift and rotation in that order. When table is
                // non-empty it needs at least four entries, or the index throws and rethrow passes
                // the exception on.
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] source = table;
                char[] chars = new char[length];
                // Takes length chars of table beginning at start as the working text.
                System.arraycopy(source, start, chars, 0, length);
                // Each byte of s is a flag, and a flag of 1 adds one. Each output char is twice
                // the source char plus the flag, minus the previous output char, with the first
                // "previous" being 0. Example: chars {3, 5} and flags {1, 0} give 7, then 10 - 7 =
                // 3.
                if (flags != null) {
                    char[] decoded = new char[length];
                    DecodeStateTwo.index = 0;
                    char previous = '\0';
                    while (true) {
                        int position = DecodeStateTwo.index;
                        if (position >= length) {
                            break;
                        }
                        if (flags[position] == 1) {
                            decoded[position] = (char) ((chars[position] << 1) + 1 - previous);
                        } else {
                            decoded[position] = (char) ((chars[position] << 1) - previous);
                        }
                        previous = decoded[position];
                        position++;
                        DecodeStateTwo.index = position;
                    }
                    chars = decoded;
                }
                // Rotates left: the first rotation chars move to the end. With length 5 and
                // rotation 2, "abcde" becomes "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reversal runs after rotation, so changing the order of these steps changes the
                // result.
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeStateTwo.index = 0;
                    while (true) {
                        int position = DecodeStateTwo.index;
                        if (position >= length) {
                            break;
                        }
                        reversed[position] = chars[length - position - 1];
                        position++;
                        DecodeStateTwo.index = position;
                    }
                    chars = reversed;
                }
                // The shift is subtracted last, from every char of the rotated and reversed text.
                if (shift > 0) {
                    DecodeStateTwo.index = 0;
                    while (true) {
                        int position = DecodeStateTwo.index;
                        if (position >= length) {
                            break;
                        }
                        chars[position] -= params[2];
                        position++;
                        DecodeStateTwo.index = position;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        int next = sequence + 59;
        seed = next % 128;
        int parity = next % 2;
        ErrorReporter.report(decode("", false, new int[]{}).intern(), decode("", true, new int[]{}).intern(), decode("", false, new int[]{}).intern(), th);
        // Reporting and release happen before delegation, so they run even if the previous handler
        // never returns.
        manager.release();
        // Chaining means the crash still reaches whatever handler was in place before this one
        // after this handler's own work.
        EventManager.getPreviousHandler(manager).uncaughtException(thread, th);
        int next2 = sequence + 85;
        seed = next2 % 128;
        if ((next2 % 2 == 0 ? 17 : 74) != 17) {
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
        throw (T) thrown;
    }
}
