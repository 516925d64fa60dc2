/*
 * Stand-in for the task that tells one registered listener of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

final class NotifyTask extends Task {
    private final ListenerRegistry.ListenerItem item;

    NotifyTask(ListenerRegistry.ListenerItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        item.onRefused.run();
    }
}
