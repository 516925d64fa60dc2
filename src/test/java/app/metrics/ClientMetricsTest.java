/*
 * Checks that the app's own ClientMetrics builder produces exactly the same bytes as the
 * datatransport library's ClientMetrics built from the same window, storage metrics, dropped-event
 * list, log source and namespace. The library message is the reference encoding, so any difference
 * in field numbers, field order or nesting inside encodeToBytes fails the byte comparison.
 */
package app.metrics;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientMetricsTest {

    @Test
    public void builtMetricsEncodeAsTheLibrarysClientMetrics() {
        // A one-minute window: 61000 - 1000 = 60000 ms.
        TimeWindow window = TimeWindow.newBuilder().setStartMs(1000L).setEndMs(61000L).build();
        StorageMetrics storage = StorageMetrics.newBuilder().setCurrentCacheSizeBytes(2048L).setMaxCacheSizeBytes(10_000_000L).build();
        // The same dropped list and storage object feed both builders, so only the encoders can
        // differ.
        List<LogEventDropped> dropped = Collections.singletonList(LogEventDropped.newBuilder()
                .setEventsDroppedCount(3L).setReason(LogEventDropped.Reason.CACHE_FULL).build());

        // setLogEventDropped here matches the library's setLogEventDroppedList, and both take the
        // whole list.
        ClientMetrics metrics = ClientMetrics.newBuilder()
                .setWindow(window)
                .addLogSourceMetrics(LogSourceMetrics.newBuilder().setLogSource("crash").setLogEventDropped(dropped).build())
                .setGlobalMetrics(GlobalMetrics.newBuilder().setStorageMetrics(storage).build())
                .setAppNamespace("com.lorlelix.skweb")
                .build();
        com.google.android.datatransport.runtime.firebase.transport.ClientMetrics library =
                com.google.android.datatransport.runtime.firebase.transport.ClientMetrics.newBuilder()
                        .setWindow(window)
                        .addLogSourceMetrics(com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics.newBuilder()
                                .setLogSource("crash").setLogEventDroppedList(dropped).build())
                        .setGlobalMetrics(com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics.newBuilder()
                                .setStorageMetrics(storage).build())
                        .setAppNamespace("com.lorlelix.skweb")
                        .build();

        // The library's bytes come first as the expected value, and assertArrayEquals reports the
        // first index where the two encodings differ.
        assertArrayEquals(library.toByteArray(), metrics.encodeToBytes());
    }
}
