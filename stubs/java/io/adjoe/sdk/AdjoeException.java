package io.adjoe.sdk;

/** Stand-in for the adjoe SDK's exception (not served). */
public class AdjoeException extends Exception {
    public AdjoeException(String message) {
        super(message);
    }
}
