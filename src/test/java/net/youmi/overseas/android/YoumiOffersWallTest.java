/*
 * Exercises the offer-wall SDK end to end against StubServer under a plain Application, so none of
 * the host app's startup runs. Each test calls Wall.init for a fresh SDK and account, then opens
 * the wall as a host does. startOffersWall runs on a bare activity, the intent it started is built
 * into YoumiOffersWallActivity, and the test waits for the expected number of task rows. Dialogs
 * are found among Robolectric's shown dialogs, and private members of library views are reached by
 * reflection. Changes to the server's seed or to system properties are undone in finally blocks,
 * so later tests see the originals.
 */
package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.Supplier;

import app.presenter.AdPointPresenter;
import app.settings.AppSettings;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.activity.YoumiTaskDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import youmi.dialog.CheckVpnDialog;
import youmi.dialog.DisableDevModeDialog;
import youmi.dialog.GuideTaskDialog;
import youmi.dialog.NetErrorDialog;
import youmi.dialog.UnfinishedTaskDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoumiOffersWallTest {

    /** Opens the wall from a host screen with the user's token, as Home does, and waits for its first page. */
    private static YoumiOffersWallActivity open(Application app, int rows) {
        // Robolectric records a started activity but does not launch it, so the intent is taken
        // from the host and built into the wall by hand.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        YoumiOffersWallSdk.getInstance().startOffersWall(home, "host-token-1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class, intent).setup().get();
        // The wait ends when the list exists and its adapter holds the given number of rows. count
        // is -1 without an adapter, so 0 rows means an adapter that is set but empty.
        Wall.waitFor(() -> wall.findViewById(R.id.rv_task) != null && count(wall) == rows);
        return wall;
    }

    private static int count(YoumiOffersWallActivity wall) {
        RecyclerView list = wall.findViewById(R.id.rv_task);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Returns the first dialog of that type that is still showing, or null. Dialogs that were
        // dismissed stay in the shown list, which is why isShowing is checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // The field is looked up on the given type rather than on owner's own class, so a field
        // declared in a superclass can be read.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void wallLoadsConfigTranslationsAndTasksOnceAndItsDrawerWorks() {
        Application app = Wall.init();
        // Hit counts are taken before opening, because earlier tests in the same JVM add to them.
        int lang = Wall.hits("v1/lang"), register = Wall.hits("v1/sdk_register");
        YoumiOffersWallActivity wall = open(app, 20);
        // Settling gives any further chained request time to arrive before the counts are
        // compared.
        Wall.settle();

        assertEquals("Offers", ((TextView) wall.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Tasks", wall.tv_task_nav.getText().toString());
        assertEquals(View.VISIBLE, wall.ll_service_nav.getVisibility());
        // The translations and the registration ran once: the chain ends.
        assertEquals(lang + 1, Wall.hits("v1/lang"));
        assertEquals(register + 1, Wall.hits("v1/sdk_register"));
        assertTrue(shown(GuideTaskDialog.class) != null);

        // The record tab adds its fragment asynchronously, and the title then shows the user's
        // token.
        wall.cl_record_nav.performClick();
        Wall.waitFor(() -> wall.userTaskRecordFragment != null && wall.userTaskRecordFragment.isAdded());
        assertEquals("User ID " + AppSettings.getInstance().token, wall.tv_title.getText().toString());
        wall.ll_agreement_nav.performClick();
        // The agreement entry leaves the wall with a VIEW intent that points at the terms page.
        Intent agreement = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertTrue(agreement.getDataString().endsWith("/youmi/pages/terms"));
    }

    @Test
    public void taskListPagesRefreshesAndOpensTheDetail() throws Exception {
        YoumiOffersWallActivity wall = open(Wall.init(), 20);
        RecyclerView list = wall.findViewById(R.id.rv_task);
        // The list scrolls to the last of the 20 rows. The private setScrollState is then driven
        // from dragging to idle, as when a user lets go at the end. That loads the next page and
        // brings the list to 22 rows.
        list.scrollToPosition(19);
        Wall.settle();
        Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        scrollState.setAccessible(true);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        Wall.waitFor(() -> count(wall) == 22);

        SwipeRefreshLayout refresh = wall.findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, SwipeRefreshLayout.class, "mListener")).onRefresh();
        Wall.waitFor(() -> count(wall) == 20);

        // The list goes back to the top so that row 0 has a view holder to click.
        list.scrollToPosition(0);
        Wall.settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(wall).getNextStartedActivity();
        assertEquals(YoumiTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row opens the detail screen with its offer id, 101 in the seed, under oid.
        assertEquals(101L, detail.getLongExtra("oid", 0));
    }

    @Test
    public void unfinishedTasksArePromptedUntilTheUserOptsOut() {
        Application app = Wall.init();
        open(app, 20).finish();
        // startAdStep(103, 1031) makes the server keep a record under 1031 for this user, which
        // the next open treats as unfinished.
        AdPointPresenter presenter = new AdPointPresenter();
        presenter.startAdStep(103, 1031);
        Wall.waitFor(() -> Wall.user().records.containsKey(1031L));

        // The next open finds that record and prompts with a list of exactly one unfinished task.
        YoumiOffersWallActivity again = open(app, 20);
        Wall.waitFor(() -> shown(UnfinishedTaskDialog.class) != null);
        UnfinishedTaskDialog dialog = shown(UnfinishedTaskDialog.class);
        RecyclerView tasks = dialog.findViewById(R.id.rv_unfinished_task);
        assertEquals(1, tasks.getAdapter().getItemCount());
        dialog.findViewById(R.id.iv_unfinished_task_recommend).performClick();
        // After the recommend icon is toggled and the confirm is clicked, the server must hold a
        // noReminderUntil later than now.
        dialog.findViewById(R.id.tv_confirm_task).performClick();
        Wall.waitFor(() -> Wall.user().noReminderUntil > System.currentTimeMillis());
        assertTrue(again.presenter != null);
    }

    @Test
    public void serverErrorFillsTheEmptyViewAndIsReported() {
        JsonObject seed = Wall.server().seed;
        // The seed's task list is swapped for an empty array and put back in finally, so other
        // tests keep their tasks.
        JsonElement tasks = seed.remove("tasks");
        seed.add("tasks", new JsonArray());
        try {
            // Zero rows are expected, and the empty view shows the text of error code 1300.
            YoumiOffersWallActivity wall = open(Wall.init(), 0);
            Wall.waitFor(() -> wall.empty_view.getVisibility() == View.VISIBLE);
            assertEquals(wall.getString(R.string.youmi_net_err_code_1300), wall.empty_view.statusText.getText().toString());
            String token = AppSettings.getInstance().token;
            // The failed /v1/ads call is reported to v1/error with app_id set to the user's token.
            Wall.waitFor(() -> Wall.sent("v1/error", Map.of("url", "/v1/ads", "app_id", token)));
        } finally {
            seed.add("tasks", tasks);
        }
    }

    @Test
    public void configGatesWarnOfProxyAndDeveloperModeAndNoNetworkShowsTheDialog() {
        JsonObject config = Wall.server().seed.getAsJsonObject("config");
        // Both checks are switched on in the server's config, and a proxy host is set before init.
        config.addProperty("is_check_proxy", 1);
        config.addProperty("is_check_debugging", 1);
        System.setProperty("http.proxyHost", "10.1.2.3");
        try {
            Application app = Wall.init();
            // This is set after init because it needs the app's content resolver.
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
            // The check runs on popup_ads' reply, which can come before the config's flags are stored;
            // a wall opened once they are stored (here, the second) always warns.
            open(app, 20);
            YoumiOffersWallActivity wall = open(app, 20);
            // Only a warning attached to the second wall counts, since one from the first wall may
            // be showing too.
            Supplier<CheckVpnDialog> warning = () -> ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof CheckVpnDialog && ((CheckVpnDialog) d).activity == wall && d.isShowing())
                    .map(CheckVpnDialog.class::cast).findFirst().orElse(null);
            Wall.waitFor(() -> warning.get() != null);
            assertTrue(shown(DisableDevModeDialog.class) != null);
            // Confirming the warning finishes the wall.
            warning.get().findViewById(R.id.tv_confirm).performClick();
            assertTrue(wall.isFinishing());
        } finally {
            // The flags and the proxy are reset even when an assertion fails, because the config
            // object is the server's live seed.
            config.addProperty("is_check_proxy", 0);
            config.addProperty("is_check_debugging", 0);
            System.clearProperty("http.proxyHost");
        }

        Application app = Wall.init();
        // With no active network, opening the wall must show NetErrorDialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(app, 20);
        assertTrue(shown(NetErrorDialog.class) != null);
    }
}
