/*
 * Holds three named integer constants; the private constructor prevents creating instances.
 */
package com.lorlanix.adjump;

public final class R$drawable {
    private R$drawable() {
    }

    public static final int accept_button_shape = 2131230849;

    public static final int buttontoogle = 2131231066;

    public static final int whitecurevd = 2131231712;

}
