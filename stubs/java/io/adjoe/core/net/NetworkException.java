/*
 * Stand-in for io.adjoe.core.net.NetworkException of the adjoe SDK (not served): the failure that
 * app.report2.HttpClient puts in an HttpResult. The code (HTTP status or local 700-702) is part of
 * the message.
 */
package io.adjoe.core.net;

public class NetworkException extends Exception {

    public NetworkException(String message, String errorBody, int code) {
        super(message + " " + code + ": " + errorBody);
    }

    public NetworkException(String message, Throwable cause, int code) {
        super(message + " " + code, cause);
    }

    public NetworkException(String message, int code) {
        super(message + " " + code);
    }
}
