package app.model

import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation

/** Format of a buffered ad; width and height in dp. */
data class AdSpec(val orientation: Orientation, val type: AdType, val width: Int, val height: Int, val scale: Int)
