/*
 * Holds the settings as an immutable data class. A Builder collects the optional user ID and
 * country, and build then supplies the token and advertising ID.
 */
package unnamed

import java.util.Locale

data class AppsPrizeConfig(
    internal val token: String,
    internal val advertisingId: String,
    internal val userId: String,
    internal val isTestMode: Boolean,
    internal val country: Locale?
) {
    class Builder(
        private var userId: String = "",
        private var isTestMode: Boolean = false,
        private var country: Locale? = null
    ) {
        fun setUserId(userId: String): Builder = this.apply { this.userId = userId }

        fun setCountry(country: Locale?): Builder = this.apply { this.country = country }


        /**
         * Fields that were never set keep their defaults: an empty user ID, test mode off, and a
         * null country.
         */
        fun build(token: String, advertisingId: String): AppsPrizeConfig {
            return AppsPrizeConfig(token = token,
                advertisingId = advertisingId,
                userId = userId,
                isTestMode = isTestMode,
                country = country)
        }
    }
}
