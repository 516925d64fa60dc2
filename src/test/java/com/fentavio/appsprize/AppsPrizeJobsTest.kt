/*
 * Drives the playtime SDK end to end under Robolectric against StubServer: initialization, the
 * offer screen and its tabs, starting an offer, usage turning into a reward, consent, and hiding
 * apps. Before each test PlaytimeTestSupport resets the repository singleton, so each initialize()
 * builds the SDK afresh. SDK work runs off the test thread, so each step that queues work is
 * followed by drain() before any assertion. Usage events and clock moves come from Robolectric's
 * UsageStatsManager and SystemClock shadows, which puts all play time under the test's control.
 */
package com.fentavio.appsprize

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import com.fentavio.appsprize.PlaytimeTestSupport.usedLately
import com.fentavio.appsprize.data.CampaignRepository
import com.fentavio.appsprize.data.storage.AppUsageStorage
import com.fentavio.appsprize.ui.AppsPrizeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * rows() reads only the RecyclerView's attached children, and a RecyclerView attaches only rows
 * that fit on screen, so the tall screen qualifier keeps every offer row in reach.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    qualifiers = "w400dp-h1600dp",
    instrumentedPackages = ["com.fentavio.appsprize", "unnamed", "snapshot"],
)
class AppsPrizeJobsTest {

    @Before
    fun setUp() = PlaytimeTestSupport.reset()

    /**
     * commit() writes synchronously, so the consent flag is stored before the next screen opens;
     * without the flag the screen asks for consent first.
     */
    private fun consentGiven() =
        app.getSharedPreferences("apt-permissions", 0).edit().putBoolean("apt_consent_permission", true).commit()

    /**
     * setup() takes the activity through create, start and resume; layOut() then lets posted
     * layout passes run so the list rows exist.
     */
    private fun openScreen(): AppsPrizeActivity = Robolectric.buildActivity(AppsPrizeActivity::class.java).setup().get()
        .also { layOut() }

    /**
     * Robolectric's paused main looper runs nothing on its own; this moves its clock 100 ms
     * forward and runs everything that comes due.
     */
    private fun layOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun rows(activity: Activity, list: Int): List<View> {
        val recycler = activity.findViewById<RecyclerView>(list)!!
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun initializeDownloadsCampaignsThenTheScreenMayOpen() {
        // A token the server rejects makes initialize report onError instead of success, and
        // createIntent gives null while no init has succeeded.
        val refused = initialize(config = config(token = "not-a-publisher"))
        assertTrue(refused.error!!.startsWith("init failed"))
        assertNull(AppsPrize.createIntent(app))

        val listener = initialize()
        assertEquals(1, listener.successes)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(AppsPrize.launchActivity(activity))
        assertEquals(AppsPrizeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theScreenListsTheOffersAndSwitchesTabs() {
        consentGiven()
        initialize()
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // MODE_IGNORED for the usage-stats op denies usage access, and the screen answers that by
        // showing access_view.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val screen = openScreen()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.access_view)!!.visibility)
        screen.findViewById<View>(R.id.access_btn)!!.performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        val offers = rows(screen, R.id.apt_discover)
        assertEquals(listOf("Farm Story", "Tower Quest", "Wordsmith"), offers.map { it.text(R.id.apt_app_name_text) })
        val tower = offers[1]
        assertEquals("50 coins", tower.text(R.id.apt_reward_info_text))
        assertEquals("in 5 min", tower.text(R.id.apt_reward_time_text))
        assertEquals("800", tower.text(R.id.apt_reward_total_text))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.apt_discover_view_holder)!!.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.apt_apps_view_holder)!!.visibility)

        // Tapping the games tab swaps which holder is visible; no campaign was started, so the
        // apps list shows its empty text.
        screen.findViewById<View>(R.id.apt_games_item)!!.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.apt_apps_view_holder)!!.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.apt_apps_empty_text)!!.visibility)
    }

    @Test
    fun startingAnOfferRecordsItOpensItsLinkAndBlocksItInTheOtherHosts() {
        consentGiven()
        initialize()
        val screen = openScreen()

        // Row 1 is Tower Quest, following the server's order asserted in the listing test; drain()
        // waits until the queued start work has stored the package and sent its broadcasts.
        rows(screen, R.id.apt_discover)[1].findViewById<View>(R.id.apt_cta_button)!!.performClick()
        drain()

        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=$TOWER", opened.dataString)
        assertTrue(AppUsageStorage(app, TOKEN).containsPackage(TOWER))
        // Each other host gets its own explicit broadcast, and each one names only the started
        // package in package_names.
        val blocks = shadowOf(app).broadcastIntents.filter { it.action == "com.fentavio.appsprize.ACTION_BLOCK_APP" }
        assertEquals(setOf("com.example.quizhost", "com.example.walkhost"), blocks.map { it.component!!.packageName }.toSet())
        blocks.forEach { assertEquals(listOf(TOWER), it.getStringArrayListExtra("package_names")) }
    }

    @Test
    fun playTimeFromUsageEventsReachesALevelWhoseRewardComesOnce() {
        consentGiven()
        val listener = initialize()
        val repository = CampaignRepository.getInstance(app)
        // The campaign is started and drained before any usage is added, so the play below comes
        // after the start.
        repository.startCampaign(shown().single { it.appId == TOWER })
        drain()
        val start = SystemClock.uptimeMillis()
        // Worked case: Tower Quest is in the foreground from one to seven minutes after start. The
        // clock then moves ten minutes so the pause lies in the past, giving 6 minutes of play.
        usedLately(TOWER)
        played(TOWER, start + MINUTE, 6 * MINUTE)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))

        // 6 minutes passes level 1's 5-minute threshold, so fetchCampaigns grants it. The held
        // rewards and a single listener notification both carry it, and the identity records 6
        // minutes with milestone level 2.
        repository.fetchCampaigns()
        val level1 = AppReward(listOf(RewardLevel(1, 5, 50, "coins")))
        assertEquals(listOf(level1), drain())
        assertEquals(listOf(listOf(level1)), listener.rewardChanges)
        val identity = shown().single { it.appId == TOWER }.identity!!
        assertEquals(6 * MINUTE, identity.time)
        assertEquals(2, identity.milestone!!.level)

        // No new usage events arrive, so a later fetch keeps the same held reward and sends no
        // second notification.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        repository.fetchCampaigns()
        assertEquals(listOf(level1), drain())
        assertEquals(1, listener.rewardChanges.size)

        // The screen shows the game in the apps tab; its details show the current and next levels.
        val screen = openScreen()
        screen.findViewById<View>(R.id.apt_games_item)!!.performClick()
        layOut()
        val game = rows(screen, R.id.apt_apps).single()
        assertEquals("Tower Quest", game.text(R.id.title))
        // 50/800 is the earned reward over the campaign's total, the same 800 the offer row
        // showed.
        assertEquals("50/800", game.text(R.id.progress_text))
        (game as android.view.ViewGroup).getChildAt(0).performClick()
        val details = ShadowDialog.getLatestDialog().findViewById<View>(R.id.level_status_holder)!! as android.view.ViewGroup
        assertEquals(listOf("2", "3"), (0 until details.childCount).map { details.getChildAt(it).text(R.id.level) })
    }

    @Test
    fun theScreenAsksForConsentUntilItIsGiven() {
        // No consent flag is stored, so opening the screen shows the consent dialog. Declining
        // opens a confirmation alert on top of it, and the alert's negative button finishes the
        // activity.
        initialize()
        val declined = openScreen()
        val consent = ShadowDialog.getLatestDialog()
        consent.findViewById<View>(R.id.decline_btn)!!.performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(consent.isShowing)
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        layOut()
        assertTrue(declined.isFinishing)

        // The next open builds a new consent dialog. Back neither dismisses it nor finishes the
        // activity, and accepting closes it.
        val accepted = openScreen()
        val again = ShadowDialog.getLatestDialog()
        assertNotSame(consent, again)
        again.onBackPressed()
        assertTrue(again.isShowing)
        assertFalse(accepted.isFinishing)
        again.findViewById<View>(R.id.accept_btn)!!.performClick()
        assertFalse(again.isShowing)

        // Once accepted, consent is kept: a further open adds no dialog.
        val shownDialogs = ShadowDialog.getShownDialogs().size
        openScreen()
        assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun appsPlayedOutsideTheSdkOrStartedInAnotherHostAreHidden() {
        // FARM shows usage before the SDK starts, so initialize leaves it out of the published
        // campaigns.
        usedLately(FARM)
        initialize()
        assertEquals(listOf(TOWER, WORDS), shown().map { it.appId }.sorted())

        // The block broadcast, sent straight to the install receiver, marks WORDS as started
        // elsewhere; the next initialize then hides it too.
        app.sendBroadcast(
            Intent("com.fentavio.appsprize.ACTION_BLOCK_APP")
                .setComponent(ComponentName(app, AppsPrizeInstallReceiver::class.java))
                .putStringArrayListExtra("package_names", arrayListOf(WORDS))
        )
        drain()
        initialize()
        assertEquals(listOf(TOWER), shown().map { it.appId })
    }
}
