/*
 * Holds seven named integer constants; the private constructor blocks instantiation.
 */
package com.lorlanix.adjump;

public final class R$string {
    private R$string() {
    }

    /**
     * Compile-time constants like these are inlined into readers, so changing one needs those
     * callers recompiled.
     */
    public static final int first_fragment_label = 2132018196;

    public static final int hello_first_fragment = 2132018202;

    public static final int hello_second_fragment = 2132018203;

    public static final int next = 2132018352;

    public static final int previous = 2132018362;

    public static final int second_fragment_label = 2132018376;

    public static final int title_activity_main = 2132018389;

}
