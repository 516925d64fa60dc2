/*
 * Reuses the whole Frag_Redeem screen and overrides only historyMethod, returning
 * "user_rewads_point".
 */
package com.lorlelix.skweb.Fragment;

/**
 * The "Coins History" tab: the same list as the redeem history, of the coins the user earned.
 */
public class Frag_History extends Frag_Redeem {

    @Override
    protected String historyMethod() {
        return "user_rewads_point";
    }
}
