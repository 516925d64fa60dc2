/*
 * Checks the SDK's rules one at a time: the campaign cache, how usage events become play time, the
 * zero-level progress text, the one-week recently-used window, and what happens when the server
 * has no record of a played campaign. The timing tests add resume and pause events through the
 * UsageStatsManager shadow and advance SystemClock, so every play time below is an exact number of
 * minutes computed from those events.
 */
package com.fentavio.appsprize

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.SystemClock
import com.fentavio.appsprize.PlaytimeTestSupport.FARM
import com.fentavio.appsprize.PlaytimeTestSupport.MINUTE
import com.fentavio.appsprize.PlaytimeTestSupport.TOKEN
import com.fentavio.appsprize.PlaytimeTestSupport.TOWER
import com.fentavio.appsprize.PlaytimeTestSupport.WORDS
import com.fentavio.appsprize.PlaytimeTestSupport.app
import com.fentavio.appsprize.PlaytimeTestSupport.config
import com.fentavio.appsprize.PlaytimeTestSupport.drain
import com.fentavio.appsprize.PlaytimeTestSupport.initialize
import com.fentavio.appsprize.PlaytimeTestSupport.played
import com.fentavio.appsprize.PlaytimeTestSupport.shown
import com.fentavio.appsprize.PlaytimeTestSupport.usageStats
import com.fentavio.appsprize.PlaytimeTestSupport.usedLately
import com.fentavio.appsprize.data.CampaignRepository
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.data.entity.AppCampaignsData
import com.fentavio.appsprize.data.entity.AppUsageInfo
import com.fentavio.appsprize.data.entity.Milestone
import com.fentavio.appsprize.data.managers.AppUsageTimeCalculator
import com.fentavio.appsprize.data.managers.RecentlyUsedFilter
import com.fentavio.appsprize.data.storage.AppCampaignsStorage
import com.fentavio.appsprize.ui.active.AppItemView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowUsageStatsManager

@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    qualifiers = "w400dp-h1600dp",
    instrumentedPackages = ["com.fentavio.appsprize", "unnamed", "snapshot"],
)
class AppsPrizeRulesTest {

    @Before
    fun setUp() = PlaytimeTestSupport.reset()

    @Test
    fun theCampaignCacheSurvivesBeingRead() {
        // Loading twice checks that a read leaves the stored campaigns in place.
        val cache = AppCampaignsStorage(app, TOKEN)
        cache.saveCampaigns(AppCampaignsData(listOf(AppCampaign("cmp-101", TOWER, "Tower Quest"))))
        assertEquals(TOWER, cache.loadCampaigns()!!.campaigns.single().appId)
        assertEquals(TOWER, cache.loadCampaigns()!!.campaigns.single().appId)
    }

    @Test
    fun usageIsCountedOnceAndAnAppStillOpenCountsUpToNow() {
        val start = SystemClock.uptimeMillis()
        // Worked case: Tower Quest plays from minute 1 to minute 3, and Farm Story resumes at
        // minute 5 and never pauses; at minute 10 that gives 2 and 5 minutes.
        played(TOWER, start + MINUTE, 2 * MINUTE)
        usageStats().addEvent(FARM, start + 5 * MINUTE, UsageEvents.Event.ACTIVITY_RESUMED)
        val calculator = AppUsageTimeCalculator(app)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        val first = calculator.updateUsageTimes(
            listOf(AppUsageInfo("Tower Quest", TOWER, start, start), AppUsageInfo("Farm Story", FARM, start, start))
        )
        assertEquals(listOf(2 * MINUTE, 5 * MINUTE), first.map { it.usageTime })

        // Feeding the first results back a minute later adds 1 minute to the still-open Farm Story
        // and leaves Tower Quest's closed session at 2, not doubled.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        assertEquals(listOf(2 * MINUTE, 6 * MINUTE), calculator.updateUsageTimes(first).map { it.usageTime })
    }

    @Test
    fun anAppStartedLaterDoesNotCutTheTimeOfAnAppStillOpen() {
        val start = SystemClock.uptimeMillis()
        // Tower Quest resumes at minute 1 and stays open. Farm Story is added at minute 5 with no
        // events, so by minute 6 Tower Quest has 5 minutes and Farm Story has 0.
        usageStats().addEvent(TOWER, start + MINUTE, UsageEvents.Event.ACTIVITY_RESUMED)
        val calculator = AppUsageTimeCalculator(app)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2))
        val tower = calculator.updateUsageTimes(listOf(AppUsageInfo("Tower Quest", TOWER, start, start)))
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3))
        val farmStart = SystemClock.uptimeMillis()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        val both = calculator.updateUsageTimes(tower + AppUsageInfo("Farm Story", FARM, farmStart, farmStart))
        assertEquals(listOf(5 * MINUTE, 0L), both.map { it.usageTime })
    }

    @Test
    fun aCampaignWithoutLevelsShowsNoProgress() {
        // A campaign with no milestones has nothing to earn and no total, so the row reads 0/0.
        val row = AppItemView(app).apply { item = AppCampaign("cmp-001", GONE, "Gone Game") }
        assertEquals("0/0", row.findViewById<android.widget.TextView>(R.id.progress_text)!!.text.toString())
    }

    @Test
    fun onlyAppsUsedInTheLastWeekCountAsRecentlyUsed() {
        usedLately(TOWER)
        val now = SystemClock.uptimeMillis()
        // Farm Story's daily stats end 8 days ago, outside the week, and Wordsmith has none, so
        // only Tower Quest survives the filter.
        usageStats().addUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(FARM)
                .setFirstTimeStamp(now - 10 * 24 * 60 * MINUTE).setLastTimeStamp(now - 8 * 24 * 60 * MINUTE).build()
        )
        assertEquals(listOf(TOWER), RecentlyUsedFilter(app).filterRecentlyUsed(listOf(WORDS, TOWER, FARM)))
    }

    /** Plays a level of a stored campaign that the server has no record of; returns the listener. */
    private fun playAGameTheServerDoesNotKnow(testMode: Boolean): PlaytimeTestSupport.Listener {
        val listener = initialize(config = config(testMode = testMode))
        val repository = CampaignRepository.getInstance(app)
        // Level 1 needs one minute and pays 10; the 2 minutes played below pass it.
        repository.startCampaign(AppCampaign("cmp-001", GONE, "Gone Game", milestones = listOf(Milestone(1, MINUTE, 10))))
        drain()
        usedLately(GONE)
        played(GONE, SystemClock.uptimeMillis() + 1000, 2 * MINUTE)
        // Five minutes later the session is closed, and fetchCampaigns recomputes play time;
        // drain() then waits for the reward work that follows.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5))
        repository.fetchCampaigns()
        drain()
        return listener
    }

    @Test
    fun aRewardTheServerClosesEndsTheCampaignHere() {
        // Outside test mode the server decides, and with no record of the campaign it grants
        // nothing; the campaign is also dropped from what is shown.
        val listener = playAGameTheServerDoesNotKnow(testMode = false)
        assertTrue(listener.rewardChanges.isEmpty())
        assertFalse(shown().any { it.appId == GONE })
    }

    @Test
    fun testModeRewardsAReachedLevelWithoutTheServer() {
        // Test mode grants the reached level locally: the one-minute milestone appears as 1, no
        // currency name is set, and the campaign stays shown.
        val listener = playAGameTheServerDoesNotKnow(testMode = true)
        assertEquals(listOf(listOf(AppReward(listOf(RewardLevel(1, 1, 10, ""))))), listener.rewardChanges)
        assertTrue(shown().any { it.appId == GONE })
    }

    private companion object {
        /**
         * Package of the campaign the helper starts by hand.
         */
        const val GONE = "com.example.gonegame"
    }
}
