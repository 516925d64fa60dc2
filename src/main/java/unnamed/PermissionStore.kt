/*
 * Reads the consent flag from the "apt-permissions" preferences; a missing or non-Boolean value
 * counts as not granted.
 */
package unnamed

import com.fentavio.appsprize.data.storage.PrefsStorage
import com.fentavio.appsprize.ui.AppsPrizeActivity

internal class PermissionStore(context: AppsPrizeActivity) : PrefsStorage(context, "apt-permissions") {
    fun isConsentGranted(): Boolean = this.get("apt_consent_permission") as? Boolean ?: false
}
