/*
 * Lists the screen orientations, whose string value is returned by toString.
 */
package com.zalrotix.android.sdk.enums

enum class Orientation(val stringValue: String) {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait");

    override fun toString(): String {
        return this.stringValue
    }

}
