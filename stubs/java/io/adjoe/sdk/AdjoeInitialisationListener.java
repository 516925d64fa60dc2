package io.adjoe.sdk;

/** Stand-in for the adjoe SDK's init listener (not served). */
public interface AdjoeInitialisationListener {
    void onInitialisationFinished();

    void onInitialisationError(Exception exception);
}
