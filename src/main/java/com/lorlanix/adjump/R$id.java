/*
 * Holds named integer identifiers as static final fields; most are compile-time constants, while
 * six get their values in the static initializer.
 */
package com.lorlanix.adjump;

public final class R$id {
    private R$id() {
    }

    public static final int FirstFragment = 2131361798;

    public static final int SecondFragment = 2131361810;

    public static final int action_FirstFragment_to_SecondFragment = 2131361852;

    public static final int action_SecondFragment_to_FirstFragment = 2131361853;

    /**
     * With no initializer, this and the other blank finals are not constant variables, so callers
     * read them at run time rather than inlining them.
     */
    public static final int btncancel;

    public static final int btnok;

    public static final int constraintLayout = 2131362137;

    public static final int dialogLayout = 2131362191;

    public static final int imageView = 2131362312;

    public static final int iv_applicationIcon;

    /**
     * Distinct from R$navigation.nav_graph, which holds a different value.
     */
    public static final int nav_graph = 2131362712;

    public static final int textView = 2131362975;

    public static final int tv1 = 2131363054;

    public static final int tv_applicationName;

    public static final int webView;

    public static final int webviewPage;

    static {
        // Each blank final must be assigned exactly once here or the class fails to compile.
        btncancel = 2131362082;
        btnok = 2131362083;
        iv_applicationIcon = 2131362357;
        tv_applicationName = 2131363062;
        webView = 2131363162;
        webviewPage = 2131363165;
    }

}
