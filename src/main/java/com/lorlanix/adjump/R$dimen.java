/*
 * Holds one named integer constant; the private constructor blocks instantiation.
 */
package com.lorlanix.adjump;

public final class R$dimen {
    private R$dimen() {
    }

    public static final int fab_margin = 2131165388;

}
