/*
 * The base address comes from a system property with a fixed default, and Android's Uri builder
 * encodes each query value.
 */
package config

import android.net.Uri

/**
 * The survey wall page's address for a user: the wall's web URL with the user's token, id, SDK
 * kind, advertising id and extra values as query parameters.
 */
class OfferParams(
    private val token: String,
    private val uid: String,
    private val sdk: String,
    private val adId: String,
    private val extras: MutableMap<String, Any>
) {
    fun build(): String {
        val builder = Uri.parse(System.getProperty("skweb.surveys.web", "https://web.surveys.example/")).buildUpon()
            .appendQueryParameter("token", token)
            .appendQueryParameter("uid", uid)
            .appendQueryParameter("sdk", sdk)
        // An empty advertising id leaves the maid parameter out entirely.
        if (adId.isNotEmpty()) builder.appendQueryParameter("maid", adId)
        // Extras are appended last, each value through toString; a key equal to an earlier one is
        // added a second time, not replaced.
        extras.forEach { (key, value) -> builder.appendQueryParameter(key, value.toString()) }
        return builder.build().toString()
    }
}
