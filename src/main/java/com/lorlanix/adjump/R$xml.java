/*
 * Holds one named integer constant; the private constructor blocks instantiation.
 */
package com.lorlanix.adjump;

public final class R$xml {
    private R$xml() {
    }

    public static final int network_security_config = 2132213762;

}
