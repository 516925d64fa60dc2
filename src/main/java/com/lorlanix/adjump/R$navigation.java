/*
 * Holds one named integer constant; the private constructor blocks instantiation.
 */
package com.lorlanix.adjump;

public final class R$navigation {
    private R$navigation() {
    }

    public static final int nav_graph = 2131820544;

}
