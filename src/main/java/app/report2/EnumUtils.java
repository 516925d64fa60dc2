/*
 * Helpers for integer-coded values: toggle swaps 1 and 2, and previous steps a value down by one.
 */
package app.report2;

public final class EnumUtils {
    public static int toggle(int value) {
        // Anything other than 1 maps to 1, so toggle(2) and toggle(0) both give 1.
        return value == 1 ? 2 : 1;
    }

    public static final int previous(int value) {
        switch (value) {
            case 0:
                throw null;
            default:
                return value - 1;
        }
    }
}
