package androidx.ads.identifier;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for androidx.ads:ads-identifier (not served; com.google.android.gms.ads.identifier is
 * served and is not this). The id is the system property "skweb.adid"; without it, a UUID derived
 * from the package name, so it stays the same across runs.
 */
public class AdvertisingIdClient {
    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        String fallback = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
        // Never fails, unlike the library, which fails when no id provider is present.
        return Futures.immediateFuture(new AdvertisingIdInfo(System.getProperty("skweb.adid", fallback)));
    }
}
