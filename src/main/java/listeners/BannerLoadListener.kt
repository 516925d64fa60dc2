/*
 * The height comes in dp, so a caller converts it before sizing a view in pixels.
 */
package listeners

/** Hears a BannerView's load: the ad's height in dp, or that no ad could be shown. */
interface BannerLoadListener {
    fun onLoaded(heightDp: Int)

    fun onLoadFailed()
}
