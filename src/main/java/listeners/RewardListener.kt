/*
 * Unlike InitListener's change reports, onRewards receives the session's whole current set.
 */
package listeners

import com.fentavio.appsprize.AppReward

interface RewardListener {
    /** The rewards held in this session, one AppReward per app. */
    fun onRewards(rewards: List<AppReward>)
}
