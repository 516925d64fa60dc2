/*
 * Gives both playtime test classes one setup: a fresh StubServer and repository per test, SDK
 * configs, shadow usage data, and a way to wait for the SDK's background work. drain() and
 * initialize() rely on waitFor(), which spins the main looper because callbacks are posted there.
 * Tests call reset() first, then initialize(), then drain() after each step that queues work.
 */
package com.fentavio.appsprize

import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.fentavio.appsprize.data.CampaignRepository
import java.util.Locale
import java.util.UUID
import listeners.InitListener
import listeners.RewardListener
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager
import stubserver.StubServer
import unnamed.AppsPrizeConfig

/** The stand-in playtime API, a fresh SDK and device, and the waits its queue and Volley need. */
internal object PlaytimeTestSupport {
    const val TOKEN = "pt-demo-token"
    const val TOWER = "com.example.towerquest"
    const val FARM = "com.example.farmstory"
    const val WORDS = "com.example.wordsmith"
    /**
     * Milliseconds in a minute, the same unit as SystemClock.uptimeMillis.
     */
    const val MINUTE = 60_000L

    /**
     * Read afresh on each access, because Robolectric builds a new application for each test.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the stand-in server and forgets the SDK of an earlier test. */
    fun reset() {
        StubServer.start()
        // Clears CampaignRepository's private static instance field by reflection, so the next
        // getInstance builds a repository on the current test's application.
        CampaignRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Each call makes new random ad and user ids; only the token and test mode are chosen by the
     * caller.
     */
    fun config(token: String = TOKEN, testMode: Boolean = false) =
        AppsPrizeConfig(token, "ad-" + UUID.randomUUID(), "user-" + UUID.randomUUID(), testMode, Locale.US)

    /** Runs the main looper until the condition holds (Volley answers on it from its own threads). */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is 30 seconds in nanoseconds. check throws IllegalStateException if the
        // condition still fails after that, and the 5 ms sleep lets other threads post work.
        val end = System.nanoTime() + 30_000_000_000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    /** Waits until the SDK's task queue has run everything queued before; returns the rewards held. */
    fun drain(): List<AppReward> {
        var held: List<AppReward>? = null
        // held stays null until the SDK calls this new listener; the rewards passed in that call
        // become drain's result.
        AppsPrize.addRewardListener(app, object : RewardListener {
            override fun onRewards(rewards: List<AppReward>) {
                held = rewards
            }
        })
        waitFor { held != null }
        return held!!
    }

    fun initialize(listener: Listener = Listener(), config: AppsPrizeConfig = config()): Listener {
        AppsPrize.initialize(app, config, listener)
        drain()
        return listener
    }

    /** The campaigns the SDK publishes to its screen. */
    fun shown() = CampaignRepository.getInstance(app).storage.liveData.value.orEmpty()

    fun usageStats(): ShadowUsageStatsManager =
        shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)

    /** The app was used lately (so the recently-used filter sees it). */
    fun usedLately(packageName: String) {
        val now = SystemClock.uptimeMillis()
        // Adds a daily record that spans the last hour, ends now and holds one minute in the
        // foreground.
        usageStats().addUsageStats(
            UsageStatsManager.INTERVAL_DAILY,
            ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(now - 60 * MINUTE).setLastTimeStamp(now).setTotalTimeInForeground(MINUTE).build()
        )
    }

    /** The app was in the foreground from `from` for `millis`. */
    fun played(packageName: String, from: Long, millis: Long) {
        usageStats().addEvent(packageName, from, UsageEvents.Event.ACTIVITY_RESUMED)
        usageStats().addEvent(packageName, from + millis, UsageEvents.Event.ACTIVITY_PAUSED)
    }

    /**
     * Counts successes, keeps the last error and appends each rewards change, so
     * rewardChanges.size is the number of notifications.
     */
    class Listener : InitListener {
        var successes = 0
        var error: String? = null
        val rewardChanges = mutableListOf<List<AppReward>>()

        override fun onInitSuccess() {
            successes++
        }

        override fun onError(error: String) {
            this.error = error
        }

        override fun onRewardsChanged(rewards: List<AppReward>) {
            rewardChanges += rewards
        }
    }
}
