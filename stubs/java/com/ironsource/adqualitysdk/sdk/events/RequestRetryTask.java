/*
 * Stand-in for the task run after a request succeeded of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

/** After a successful request the manager sends what it still has queued. */
final class RequestRetryTask extends Task {
    private final ResponseHandler handler;
    private final Request request;

    RequestRetryTask(ResponseHandler handler, Request request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final void run() {
        EventManager.sendQueuedEvents(handler.parent.manager);
    }
}
