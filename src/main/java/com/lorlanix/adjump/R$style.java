/*
 * Holds two named integer constants; the private constructor blocks instantiation.
 */
package com.lorlanix.adjump;

public final class R$style {
    private R$style() {
    }

    public static final int Theme_Adjump_AppBarOverlay = 2132083270;

    public static final int Theme_Adjump_PopupOverlay = 2132083271;

}
