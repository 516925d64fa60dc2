/*
 * Contract for folding app, SDK and job extras Bundles into one map of keys to values that keeps
 * insertion order.
 */
package app.analytics;

import android.os.Bundle;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

public interface BundleMerger {
    @NotNull
    LinkedHashMap<String, Object> mergeBundles(@NotNull Bundle appExtras,
                                @NotNull Bundle sdkExtras,
                                @NotNull Bundle jobExtras);

}
