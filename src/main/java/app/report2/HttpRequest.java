/*
 * Mutable description of one HTTP request; HttpClient reads its package-private fields directly.
 * Null header or parameter maps are replaced with empty HashMaps, so HttpClient can iterate them
 * and addGzipEncoding can put into them without null checks.
 */
package app.report2;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    String method;
    String url;
    Map<String, String> params, headers;
    @Nullable
    String body;
    /**
     * Caching is on unless disableCache() is called; openConnection passes this flag to
     * setUseCaches.
     */
    boolean useCache = true;
    /**
     * Plain http is refused unless this is set.
     */
    boolean allowHttp;

    public HttpRequest(String method,
            String url,
            Map<String, String> headers,
            Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? new HashMap<>() : headers;
        this.params = params == null ? new HashMap<>() : params;
    }

    // POST edition
    public HttpRequest(String url, Map headers, Map params, @Nullable String body) {
        // The method is fixed to POST, and the body, which may be null, is set after delegating.
        this("POST", url, headers, params);
        this.body = body;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void disableCache() {
        this.useCache = false;
    }

    public final void addGzipEncoding() {
        // Sets a request header whose key is lowercase exactly as written.
        this.headers.put("content-encoding", "gzip");
    }
}
