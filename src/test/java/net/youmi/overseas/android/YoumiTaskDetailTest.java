/*
 * Robolectric tests of the task detail screen, the web offer page and the record tabs against the
 * stub offer-wall server. The first test walks one step through every state: loaded with one step,
 * refused while usage access is ignored, started once access is allowed, credited after its offer
 * page is fetched, and not paid a second time on a later resume. Server records are read through
 * Wall.user, keyed by step id, and their status moves from STARTED to CREDITED. Tests that change
 * the shared seed restore it in finally.
 */
package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import app.presenter.AdPointPresenter;
import app.report.EventReporter;
import net.youmi.overseas.android.base.YoumiWebActivity;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.activity.YoumiReceivePointDialog;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;
import net.youmi.overseas.android.ui.fragment.YoumiUserTaskRecordListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.OfferWallService;
import youmi.dialog.ToastDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoumiTaskDetailTest {

    @Test
    public void detailStartsTheStepOpensItsOfferPageAndShowsThePointsItPays() {
        Application app = Wall.init();
        Wall.register();
        // oid 101 picks the seeded task that the one step and the 100 points checked below come
        // from.
        Intent intent = new Intent(app, YoumiTaskDetailActivity.class).putExtra("oid", 101L).putExtra("fromType", 1);
        ActivityController<YoumiTaskDetailActivity> controller = Robolectric.buildActivity(YoumiTaskDetailActivity.class, intent).setup();
        YoumiTaskDetailActivity detail = controller.get();
        Wall.waitFor(() -> detail.taskDetail != null);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_task_step)).getAdapter().getItemCount());
        assertEquals("Earn 100Coins", detail.doTaskText.getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().contains(detail.progressDialog));

        // Without usage access the step does not start: a tip, then the settings to grant it.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With the usage-stats op set to ignored, the click shows a ToastDialog. The usage-access
        // settings screen is started only after that tip is dismissed and the looper has settled.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        detail.doTaskLayout.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ToastDialog);
        tip.dismiss();
        Wall.settle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        detail.doTaskLayout.performClick();
        // needReload is waited on as the sign that the step has started. The next started activity
        // is then the web page holding the offer URL, and server record 1011 must be STARTED.
        Wall.waitFor(() -> detail.needReload);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(YoumiWebActivity.class.getName(), web.getComponent().getClassName());
        String offerPage = web.getStringExtra("url");
        assertEquals(OfferWallService.STARTED, Wall.user().records.get(1011L).status);

        // The advertiser's page counts the conversion; back on the detail the points are paid.
        Wall.fetch(offerPage);
        // The pause and resume make the detail check for points. The points activity receives a
        // point value of 100, which matches the "Earn 100Coins" label, and record 1011 becomes
        // CREDITED.
        controller.pause().resume();
        Wall.waitFor(() -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(YoumiReceivePointDialog.class.getName());
        });
        assertEquals("100", shadowOf(detail).getNextStartedActivity().getStringExtra("point"));
        assertTrue(ShadowDialog.getShownDialogs().contains(detail.pointDialog));
        assertEquals(OfferWallService.CREDITED, Wall.user().records.get(1011L).status);
        // Back again (the points dialog closed), the detail does not ask for points once more.
        controller.pause().resume();
        assertFalse(detail.pointDialog.isShowing());
        // The detail's own events are queued under the token, as the list's are, and so reach the server.
        EventReporter.getInstance().flushEvents();
        Wall.waitFor(() -> Wall.sent("v1/show_event_record", Map.of("sdk_uid", Wall.user().token, "oid", "101", "event", "2")));
    }

    @Test
    public void aTaskWithoutStepsShowsNoStepToDo() {
        Application app = Wall.init();
        Wall.register();
        // The first seeded task's steps are swapped for an empty array, and the original steps are
        // put back in finally because the seed is shared with other tests.
        JsonObject task = Wall.server().seed.getAsJsonArray("tasks").get(0).getAsJsonObject();
        JsonElement steps = task.remove("steps");
        task.add("steps", new JsonArray());
        try {
            Intent intent = new Intent(app, YoumiTaskDetailActivity.class).putExtra("oid", 101L).putExtra("fromType", 1);
            YoumiTaskDetailActivity detail = Robolectric.buildActivity(YoumiTaskDetailActivity.class, intent).setup().get();
            Wall.waitFor(() -> detail.taskDetail != null);
            Wall.settle();
            // With no steps, the do-task layout is hidden and the activity stays open instead of
            // finishing.
            assertEquals(View.GONE, detail.doTaskLayout.getVisibility());
            assertFalse(detail.isFinishing());
        } finally {
            task.add("steps", steps);
        }
    }

    @Test
    public void webPageLoadsItsUrlWithProgressAndHandsStoreLinksOn() {
        Application app = Wall.init();
        // The base URL comes from the youmi.api.url system property, the same one the record test
        // uses to build the offer URL.
        String url = System.getProperty("youmi.api.url") + "pages/offer";
        Intent intent = new Intent(app, YoumiWebActivity.class).putExtra("url", url).putExtra("title", "Daily Quiz");
        YoumiWebActivity page = Robolectric.buildActivity(YoumiWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Daily Quiz", page.titleView.getText().toString());

        // Progress 40 shows the bar at 40, and progress 100 hides it.
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        assertEquals(40, page.progressBar.getProgress());
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, page.progressBar.getVisibility());

        // Three loads are overridden. A page link is loaded in the same WebView, a custom-scheme
        // link is handed to an outside activity, and a store link is handed on and then finishes
        // the page.
        String next = url + "?step=2";
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, next));
        assertEquals(next, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "demoapp://reward"));
        assertEquals("demoapp://reward", shadowOf(page).getNextStartedActivity().getDataString());
        String store = "https://play.google.com/store/apps/details?id=com.example.puzzleland";
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, store));
        assertEquals(store, shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void recordTabsListTheUsersTasksByState() {
        Application app = Wall.init();
        Wall.register();
        AdPointPresenter presenter = new AdPointPresenter();
        // Step 1011 is started and its offer URL under the token is fetched, then reportAdSuccess
        // is called. The wait expects 1011 to end up CREDITED while step 1031 of task 103 only has
        // a record, so each tab should list one task.
        presenter.startAdStep(101, 1011);
        Wall.waitFor(() -> Wall.user().records.containsKey(1011L));
        Wall.fetch(System.getProperty("youmi.api.url") + "offer/" + Wall.user().token + "/1011");
        presenter.reportAdSuccess();
        presenter.startAdStep(103, 1031);
        Wall.waitFor(() -> Wall.user().records.containsKey(1031L) && Wall.user().records.get(1011L).status == OfferWallService.CREDITED);

        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();
        Wall.waitFor(() -> wall.taskFragment != null);
        // Opening the record tab builds recordFragments. Index 0 is expected to hold the ongoing
        // task and index 1 the rewarded one, and the wait lasts until the rewarded list holds its
        // single record.
        wall.cl_record_nav.performClick();
        Wall.waitFor(() -> wall.userTaskRecordFragment.recordFragments != null
                && wall.userTaskRecordFragment.recordFragments.get(1).adapter != null
                && wall.userTaskRecordFragment.recordFragments.get(1).taskRecords.size() == 1);
        YoumiUserTaskRecordListFragment ongoing = wall.userTaskRecordFragment.recordFragments.get(0);
        YoumiUserTaskRecordListFragment rewarded = wall.userTaskRecordFragment.recordFragments.get(1);
        Wall.waitFor(() -> ongoing.taskRecords.size() == 1);
        assertEquals("Recipe Book", ongoing.taskRecords.get(0).getName());
        assertEquals("Daily Quiz", rewarded.taskRecords.get(0).getName());
        assertEquals("In progress", wall.userTaskRecordFragment.ongoingTab.getText().toString());
    }
}
