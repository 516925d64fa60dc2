/*
 * Reads the JVM's http.proxyHost and https.proxyHost properties; a non-empty value in either means
 * a proxy.
 */
package ads;

import android.text.TextUtils;

/**
 * Tells whether traffic goes through an HTTP proxy.
 */
public final class ProxyStatus {

    private ProxyStatus() {
    }

    public static boolean isProxyEnabled() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
    }
}
