/*
 * Stand-in for the task that reports a failed request of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

/** Hands a request failure on to the listener of the request. */
final class ErrorTask extends Task {
    private final ResponseHandler handler;
    private final Request request;
    private final String message;

    ErrorTask(ResponseHandler handler, Request request, String message) {
        this.handler = handler;
        this.request = request;
        this.message = message;
    }

    @Override
    public final void run() {
        handler.parent.listener.onError(request, message);
    }
}
