/*
 * Keeps one store of fetched ad content for the whole process, keyed by orientation and then by ad
 * type, and lets callers expire, count, top up and take entries from it. Every AdBuffer instance
 * reads and changes the same companion map. prepareBuffers uses countBuffered to find the
 * orientation and type pairs that are below AdSettings.bufferThreshold. It then asks
 * ApiHandler.getAds for all of them in one request. pollBuffered takes entries from the front of a
 * list. flushExpired drops entries by comparing expiry times as text.
 */
package app.ads

import app.api.ApiHandler
import app.model.AdContent
import settings.AdSettings
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Objects
import java.util.TimeZone

class AdBuffer {

    /**
     * A missing orientation or type key counts as zero buffered. hasBuffered checks only that the
     * keys exist, so a key holding an empty list still reports true.
     */
    companion object {
        // Buffered ads per orientation and ad type
        @JvmField
        var buffersByOrientation: EnumMap<Orientation, MutableMap<AdType?, ArrayList<AdContent>>> =
            EnumMap(Orientation::class.java)
    }

    /**
     * Removes every buffered ad whose expiry time lies before the current UTC time.
     */
    fun flushExpired() {
        val iso = Date()
        // Every field in this pattern has a fixed width, so comparing two such strings as text
        // orders them in time order. This holds only if expiresAt uses the same pattern in UTC.
        val isoDateFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Without UTC the text would be in local time while still ending in the literal Z, which
        // would shift every comparison by the zone offset.
        isoDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"))
        val nowIso = isoDateFormatter.format(iso)

        for (orientation: MutableMap.MutableEntry<Orientation, MutableMap<AdType?, ArrayList<AdContent>>> in buffersByOrientation.entries) {
            for (type: MutableMap.MutableEntry<AdType?, ArrayList<AdContent>> in orientation.value.entries) {
                type.value.size
                Objects.toString(orientation.key)

                // If no item has expired, this stays empty and removeAll changes nothing. Removing
                // after the loop keeps the list from being changed while it is being iterated.
                var expiredItems: List<AdContent> = emptyList()
                for (content: AdContent in type.value) {
                    // Each match rebuilds the filtered list from the whole list, so the last
                    // assignment holds every expired item.
                    if (content.expiresAt < nowIso) {
                        // collect every expired item of this list
                        expiredItems = type.value
                            .filter { a: AdContent -> a.expiresAt < nowIso }
                    }
                }
                // remove the expired ones
                type.value.removeAll(expiredItems)

                type.value.size
                Objects.toString(orientation.key)
            }
        }
    }

    /**
     * Each pair is added once, even when an orientation or type repeats in the inputs. Example:
     * with threshold 3, an orientation holding 2 ads of type T adds T under that orientation,
     * while one holding 4 adds nothing. If no pair is short, no request is sent.
     */
    fun prepareBuffers( orientations: ArrayList<Orientation>,  adTypes: ArrayList<AdType>) {
        val requestTypes = EnumMap<Orientation, ArrayList<AdType>>(Orientation::class.java)

        var shouldFetch = false

        // request ads for every orientation and type whose buffer is below the threshold
        for (orientation: Orientation in orientations) {
            for (type: AdType in adTypes) {
                if (countBuffered(orientation, type) < AdSettings.bufferThreshold) {
                    shouldFetch = true
                    if (!requestTypes.containsKey(orientation)) {
                        requestTypes.put(orientation, ArrayList<AdType>(mutableListOf(type)))
                    } else if (!requestTypes.get(orientation)!!.contains(type)) {
                        requestTypes.get(orientation)!!.add(type)
                    }
                }
            }
        }
        // A single request covers every short pair, instead of one request per pair.
        if (shouldFetch) {
            val params =
                AdConfigLoader().buildRequestParams(typesByOrientation = requestTypes)
            ApiHandler().getAds(requestBody = params)

            requestTypes.toString()
        }
    }

    fun hasBuffered(orientation: Orientation, type: AdType?): Boolean {
        return buffersByOrientation.containsKey(orientation) && buffersByOrientation.get(orientation)!!
            .containsKey(type)
    }

    fun countBuffered(orientation: Orientation, type: AdType?): Int {
        if (!hasBuffered(orientation, type)) {
            return 0
        }
        // Both !! calls hold because hasBuffered has just confirmed that both keys are present.
        return buffersByOrientation.get(orientation)!!.get(type)!!.size
    }

    /**
     * Returns null when nothing is buffered. Otherwise it removes and returns element 0, so
     * entries leave in the order they sit in the list.
     */
    fun pollBuffered(orientation: Orientation, adType: AdType): AdContent? {
        if (countBuffered(orientation, adType) == 0) return null
        val content = buffersByOrientation.get(orientation)!!.get(adType)!!.get(0)
        buffersByOrientation.get(orientation)!!.get(adType)!!
            .remove(content)
        countBuffered(orientation, adType)
        return content
    }
}
