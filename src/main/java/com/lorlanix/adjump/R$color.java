/*
 * Holds one named integer constant; the private constructor blocks instantiation.
 */
package com.lorlanix.adjump;

public final class R$color {
    private R$color() {
    }

    public static final int colorPrimary = 2131099740;
}
