/*
 * Callback that reports completion: onSuccess carries no data, and onError carries a message.
 */
package unnamed

interface ResultCallback {
    fun onSuccess()
    fun onError(error: String)
}
