/*
 * Immutable outcome of an HttpClient call: a status code, the response body on success and a
 * NetworkException otherwise. The code is either the server's HTTP status or one of HttpClient's
 * own failure codes, 701 or 702.
 */
package app.report2;

import androidx.annotation.Nullable;

import io.adjoe.core.net.NetworkException;

public final class HttpResult {
    private final int code;
    @Nullable
    private final String response;
    @Nullable
    private final NetworkException errorResponse;

    public HttpResult(int code,
            @Nullable String response,
            @Nullable NetworkException errorResponse) {
        this.code = code;
        this.response = response;
        this.errorResponse = errorResponse;
    }

    public final int getCode() {
        return code;
    }

    @Nullable
    public final NetworkException getErrorResponse() {
        return errorResponse;
    }

    @Nullable
    public final String getResponse() {
        return response;
    }

    public final boolean isSuccess() {
        // True for 200 through 299 only, so HttpClient's 701 and 702 count as failures.
        return code >= 200 && code < 300;
    }

    @Override
    public final String toString() {
        // For code 200 and response "ok" this yields Result{code=200, response='ok',
        // errorResponse=null, headers=null}; headers is always printed as null.
        StringBuilder sb = Builders.newBuilder("Result{code=")
                .append(code).append(", response='");
        Strings.appendSeparated(sb, response, '\'', ", errorResponse=")
                .append(errorResponse)
                .append(", headers=").append((Object) null)
                .append('}');
        return sb.toString();
    }
}
