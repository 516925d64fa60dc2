/*
 * Lists the ad formats, whose string value is returned by toString.
 */
package com.zalrotix.android.sdk.enums

enum class AdType(val stringValue: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial");

    override fun toString(): String {
        return this.stringValue
    }

}
