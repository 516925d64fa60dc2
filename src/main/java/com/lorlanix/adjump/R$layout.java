/*
 * Holds four named integer identifiers; three are assigned in the static initializer instead of
 * inline.
 */
package com.lorlanix.adjump;

public final class R$layout {
    private R$layout() {
    }

    public static final int activity_main = 2131558442;

    public static final int loadingbar;

    public static final int permissionlayout;

    public static final int webview;

    static {
        // Values set here are read when the class initializes, not copied into callers at compile
        // time.
        loadingbar = 2131558571;
        permissionlayout = 2131558697;
        webview = 2131558717;
    }

}
