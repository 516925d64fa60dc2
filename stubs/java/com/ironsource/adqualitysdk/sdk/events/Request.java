/*
 * Stand-in for a sent request and its response of the ad-quality SDK (the SDK is not served).
 */
package com.ironsource.adqualitysdk.sdk.events;

final class Request {
    private final Response response;

    Request(int code, String message) {
        this.response = new Response(code, message);
    }

    Response getResponse() {
        return response;
    }

    static final class Response {
        private final int code;
        private final String message;

        Response(int code, String message) {
            this.code = code;
            this.message = message;
        }

        int getCode() {
            return code;
        }

        String getMessage() {
            return message;
        }
    }
}
