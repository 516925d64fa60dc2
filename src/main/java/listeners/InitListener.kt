/*
 * Host-side callbacks of the playtime SDK; an error arrives only as message text, with no code to
 * branch on.
 */
package listeners

import com.fentavio.appsprize.AppReward

/** What the playtime SDK tells its host about initialisation and new rewards. */
interface InitListener {
    /** Campaigns were downloaded: the SDK's screen can open. */
    fun onInitSuccess()

    fun onError(error: String)

    /** Rewards earned since the last report, one AppReward per app. */
    fun onRewardsChanged(rewards: List<AppReward>)
}
