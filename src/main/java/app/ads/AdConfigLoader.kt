/*
 * Builds the JSON body for an ad request and handles two kinds of server reply. applySession
 * stores the session token, buffer threshold and rotation delay in AdSettings, then requests ads
 * with refresh set. parseAds turns each returned unit into an AdContent and appends it to the
 * process-wide AdBuffer.buffersByOrientation map, keyed by orientation and then by type. That map
 * is only ever added to here, so ads from earlier replies stay buffered alongside new ones.
 */
package app.ads

import app.api.ApiHandler
import app.model.AdContent
import app.model.AdSpec
import settings.AdSettings
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation
import org.json.JSONArray
import org.json.JSONObject
import java.util.EnumMap

internal class AdConfigLoader {
    /**
     * Either typesByOrientation is given, or both orientations and adTypes must be non-null;
     * otherwise the non-null assertions below throw NullPointerException. For example,
     * orientations [PORTRAIT, LANDSCAPE] with adTypes [BANNER] gives two combinations entries,
     * each an array holding BANNER.
     */
    fun buildRequestParams(
        orientations: ArrayList<Orientation>? = null,
        adTypes: ArrayList<AdType>? = null,
        typesByOrientation: Map<Orientation, ArrayList<AdType>>? = null
    ): JSONObject {
        val combinations = JSONObject()
        if (typesByOrientation != null) {
            for ((orientation, types) in typesByOrientation) {
                val arr = JSONArray()
                types.forEach { arr.put(it) }
                // JSONObject.put replaces an existing key, so a repeated orientation keeps only
                // its last array.
                combinations.put(orientation.stringValue, arr)
            }
        } else {
            // Without a per-orientation map, every orientation gets the same full list of types.
            orientations!!.forEach { orientation ->
                val arr = JSONArray()
                adTypes!!.forEach { arr.put(it) }
                combinations.put(orientation.stringValue, arr)
            }
        }
        val extraParams = JSONObject()
        // Every request carries all of AdSettings.extraParameters, each key mapped to an array of
        // its values.
        AdSettings.extraParameters.forEach { (key, values) ->
            val arr = JSONArray()
            values.forEach { arr.put(it) }
            extraParams.put(key, arr)
        }
        return JSONObject().apply {
            put("combinations", combinations)
            put("extra_parameters", extraParams)
        }
    }
    /**
     * All units are parsed into adContents before any of them reaches the buffer. A missing field
     * or wrong type in any unit throws JSONException, and then nothing from this response is
     * buffered. A null response throws at the assertion.
     */
    fun parseAds(response: JSONObject?) {
        val arr = response!!.getJSONArray("result")
        val adContents = ArrayList<AdContent>()
        for (i in 0 until arr.length()) {
            // Each entry is re-parsed from its string form, so an entry that is not JSON object
            // text throws here.
            val jsonadunit = JSONObject(arr.get(i).toString())
            val ad = jsonadunit.getJSONObject("ad")
            val expiresAt = jsonadunit.getString("expires_at")
            val html = jsonadunit.getString("html")
            val url = jsonadunit.getString("url")
            val type = ad.getString("type")
            val orientation = ad.getString("orientation")
            val width = ad.getInt("width")
            val height = ad.getInt("height")
            val scale = ad.getInt("scale")
            // Unrecognised values fall back: any orientation other than LANDSCAPE's stringValue
            // becomes PORTRAIT, and any type other than BANNER's becomes INTERSTITIAL.
            val adSpec = AdSpec(
                if (orientation == Orientation.LANDSCAPE.stringValue) Orientation.LANDSCAPE
                else Orientation.PORTRAIT,
                if (type == AdType.BANNER.stringValue) AdType.BANNER else AdType.INTERSTITIAL,
                width, height, scale
            )
            adContents.add(AdContent(adSpec, url, expiresAt, html))
        }
        for (adContent in adContents) {
            // The EnumMap for an orientation and the list for a type are created on first use.
            // Later ads are appended after the ones already held.
            if (AdBuffer.buffersByOrientation[adContent.spec.orientation] != null) {
                val buffer = AdBuffer.buffersByOrientation[adContent.spec.orientation]!!
                if (buffer[adContent.spec.type] != null) {
                    buffer[adContent.spec.type]!!.add(adContent)
                } else {
                    val adContentsByType = ArrayList<AdContent>()
                    adContentsByType.add(adContent)
                    buffer[adContent.spec.type] = adContentsByType
                }
            } else {
                val buffer = EnumMap<AdType, ArrayList<AdContent>>(AdType::class.java)
                val adContentsByType = ArrayList<AdContent>()
                adContentsByType.add(adContent)
                buffer[adContent.spec.type] = adContentsByType
                AdBuffer.buffersByOrientation[adContent.spec.orientation] = buffer
            }
        }
        // The texts built here are not used; only the buffer counts are evaluated.
        adContents.toString()
        AdBuffer().countBuffered(Orientation.PORTRAIT, AdType.BANNER).toString()
        AdBuffer().countBuffered(Orientation.PORTRAIT, AdType.INTERSTITIAL).toString()
        AdBuffer()
            .countBuffered(Orientation.LANDSCAPE, AdType.BANNER).toString()
        AdBuffer()
            .countBuffered(
                Orientation.LANDSCAPE,
                AdType.INTERSTITIAL
            ).toString()
    }
    /**
     * The session values are written to AdSettings one by one before ads are requested. If a later
     * field is missing, the getter throws after the earlier values were already stored, and no ad
     * request is made.
     */
    fun applySession(response: JSONObject?) {
        AdSettings.token = response!!.getString("session_token")
        AdSettings.bufferThreshold = response.getJSONObject("buffer_limits").getInt("min")
        // rotation_interval is read as seconds and stored in milliseconds, so 30 becomes 30000.
        AdSettings.defaultDelay = (response.getLong("rotation_interval")) * 1000
        ApiHandler().getAds(refresh = true)
    }
}
