/*
 * Merges three bundles into one map that keeps insertion order: default params go under "dp", then
 * user properties under "up", then event properties under "ep".
 */
package com.alvarel.caterpillar.analytics

import android.os.Bundle
import app.analytics.BundleMerger
import app.analytics.bundleToMap

internal class BundleParamsMapper : BundleMerger {
    override fun mergeBundles(
        userProps: Bundle,
        eventProps: Bundle,
        defaultParams: Bundle
    ): LinkedHashMap<String, Any?> {
        val data = LinkedHashMap<String, Any?>()

        if (!defaultParams.isEmpty) {
            data["dp"] = defaultParams.bundleToMap()
        }

        if (!userProps.isEmpty) {
            data["up"] = userProps.bundleToMap()
        }
        // Unlike "dp" and "up", "ep" is always present, even when the event bundle is empty.
        data["ep"] = eventProps.bundleToMap()
        return data
    }

    object Factory {
        fun create(): BundleParamsMapper {
            return BundleParamsMapper()
        }
    }
}
