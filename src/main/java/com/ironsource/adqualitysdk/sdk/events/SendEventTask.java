package com.ironsource.adqualitysdk.sdk.events;

final class SendEventTask extends Task2 {

    private EventGeneratedHandler handler;

    SendEventTask(EventGeneratedHandler eventGeneratedHandler) {
        handler = eventGeneratedHandler;
    }

    @Override
    public final void run() {
        EventManager.sendQueuedEvents(handler.manager);
    }
}
