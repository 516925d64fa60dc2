/*
 * Keeps a true/false status for each package name in a preferences store. The store's name embeds
 * Utils.Hash.sha1 of the token, a hyphen and the Android ID, so each token and device pair gets
 * its own store.
 */
package unnamed

import android.content.Context
import com.fentavio.appsprize.data.storage.PrefsStorage

internal class InstalledAppsStore(context: Context, token: String) : PrefsStorage(
    context,
    "apt-installed-apps-status-{id}".replace("{id}", Utils.Hash.sha1(token + "-" + Utils.ContextInfo.androidId(context)))
) {
    fun putStatus(packageName: String, status: Boolean) {
        this.put(packageName, status, true)
    }

    fun getStatusMap(): LinkedHashMap<String, Boolean>? {
        val map = all ?: return null
        val statusMap = LinkedHashMap<String, Boolean>(map.size)
        for ((key, value) in map) {
            // Returns null when the store has no map; any stored value that is not a Boolean reads
            // as false.
            statusMap[key] = value as? Boolean ?: false
        }
        return statusMap
    }
}
