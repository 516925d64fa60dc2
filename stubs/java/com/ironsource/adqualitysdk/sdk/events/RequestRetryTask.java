/*
 * Stand-in for the task run after a request succeeded of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

/** After a successful request the manager sends what it still has queued. */
final class RequestRetryTask extends Task2 {
    private final ResponseHandler handler;
    private final Request2 request;

    RequestRetryTask(ResponseHandler handler, Request2 request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final void run() {
        EventManager.sendQueuedEvents(handler.parent.manager);
    }
}
