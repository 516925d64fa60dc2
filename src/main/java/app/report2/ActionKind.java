/*
 * Converts small integer action codes: toIndex shifts a code down by one, fromIndex maps indices
 * 1, 2 and 3 to codes 3, 2 and 1, and describe gives each of codes 1 to 3 a label.
 */
package app.report2;

public final class ActionKind {
    public static int toIndex(int action) {
        switch (action) {
            case 0:
                // throw null raises a NullPointerException, so code 0 has no index.
                throw null;
            default:
                return action - 1;
        }
    }

    public static int fromIndex(int idx) {
        if (idx == 1) {
            return 3;
        } else if (idx == 2) {
            return 2;
        } else if (idx == 3) {
            return 1;
        } else {
            throw null;
        }
    }

    public static String describe(int action) {
        if (action == 1) {
            return "CLICK";
        } else if (action == 2) {
            return "AUTO";
        } else if (action == 3) {
            return "VIEW";
        } else {
            // Any code outside 1 to 3 gets the literal text "null", not a null reference.
            return "null";
        }
    }
}
