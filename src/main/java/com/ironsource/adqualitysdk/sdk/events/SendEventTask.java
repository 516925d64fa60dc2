/*
 * When run, has the EventManager behind its EventGeneratedHandler send its queued events through
 * EventManager.sendQueuedEvents.
 */
package com.ironsource.adqualitysdk.sdk.events;

final class SendEventTask extends Task {

    private EventGeneratedHandler handler;

    SendEventTask(EventGeneratedHandler eventGeneratedHandler) {
        handler = eventGeneratedHandler;
    }

    @Override
    public final void run() {
        EventManager.sendQueuedEvents(handler.manager);
    }
}
