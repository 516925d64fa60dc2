/*
 * Stand-in for androidx.ads:ads-identifier's AdvertisingIdClient (the library is not served). It asks the
 * device's advertising-ID provider for the id; this host has no provider app, so the future fails, as it
 * does on a device without one, and the caller falls back to its own stored id.
 */
package androidx.ads.identifier;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        return Futures.immediateFailedFuture(
                new IllegalStateException("no advertising-ID provider on this device"));
    }
}
