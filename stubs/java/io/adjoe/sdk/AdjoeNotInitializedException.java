package io.adjoe.sdk;

/** Stand-in for the adjoe SDK's not-initialized exception (not served). */
public class AdjoeNotInitializedException extends AdjoeException {
    public AdjoeNotInitializedException(String message) {
        super(message);
    }
}
