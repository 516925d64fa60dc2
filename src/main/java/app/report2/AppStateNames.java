/*
 * Converts integer app state keys 1 to 5 into constant names, an index and a foreground flag;
 * nameOf and nameOrNull give the same names for those keys and differ only on other keys.
 */
package app.report2;

import androidx.annotation.NonNull;

/**
 * AppStateNames contains string helpers for the different
 * app state event types.
 */
public final class AppStateNames {
    /**
     * Shifts the one-based key down, so 3 gives 2; zero throws NullPointerException, and other
     * values pass unchecked, so -1 gives -2.
     */
    public static int toIndex(int key) {
        if (key == 0) {
            throw new NullPointerException();
        }
        return key - 1;
    }

    public static String nameOf(int key) {
        if (key == 3) {
            return "APP_TO_BACKGROUND_MATCH_PACKAGE";
        }
        if (key == 2) {
            return "APP_TO_BACKGROUND_ANY";
        }
        if (key == 4) {
            return "APP_TO_FOREGROUND";
        }
        if (key == 5) {
            return "APP_TO_FOREGROUND_NO_CLOSE";
        }
        if (key == 1) {
            return "IGNORE";
        }

        throw new NullPointerException();
    }

    @NonNull
    public static String nameOrNull(int key) {
        if (key == 3) {
            return "APP_TO_BACKGROUND_MATCH_PACKAGE";
        }
        if (key == 2) {
            return "APP_TO_BACKGROUND_ANY";
        }
        if (key == 4) {
            return "APP_TO_FOREGROUND";
        }
        if (key == 5) {
            return "APP_TO_FOREGROUND_NO_CLOSE";
        }
        if (key == 1) {
            return "IGNORE";
        }

        // Unknown keys yield the text null, not a null reference, so the result stays non-null.
        return "null";
    }

    public static final boolean isForeground(int appState) {
        return appState == 4 || appState == 5;
    }
}
