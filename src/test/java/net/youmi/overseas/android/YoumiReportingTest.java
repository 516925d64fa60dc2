/*
 * Robolectric tests of the SDK's reporting paths against the stub offer-wall server that Wall
 * exposes. They cover queued ad events uploaded and cleared when the wall activity closes, an
 * event saved during an upload kept for the next one, two overlapping installed-package reports
 * both stored, a sensor snapshot sent once every listener has fired, and the install and run time
 * of a task app tracked through AppRuntimeMonitor. Every test calls Wall.init first and reads the
 * AppSettings token, which keys the event, package and run-time stores. Seed config changed inside
 * a test is put back in finally.
 */
package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;

import com.google.gson.JsonObject;

import java.util.Map;

import app.dao.EventRecordStore;
import app.dao.PackageStore;
import app.dao.RunTimeDao;
import app.entity.AdEvent;
import app.monitor.AppRuntimeMonitor;
import app.presenter.AdPointPresenter;
import app.report.EventReporter;
import app.report.InstallReporter;
import app.settings.AppSettings;
import link.AppLinkUtils;
import net.youmi.overseas.android.ui.activity.YoumiOffersWallActivity;
import net.youmi.overseas.android.ui.fragment.YoumiAdsListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import stubserver.OfferWallService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoumiReportingTest {

    @Test
    public void eventsQueuedOnTheWallAreUploadedAndClearedWhenItCloses() {
        Wall.init();
        ActivityController<YoumiOffersWallActivity> controller = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup();
        // Waits for the list fragment to be resumed and then for the store to hold records under
        // the token, so closing the wall below has queued events to upload.
        Wall.waitFor(() -> controller.get().taskFragment != null && controller.get().taskFragment.isResumed());
        String token = AppSettings.getInstance().token;
        Wall.waitFor(() -> !new EventRecordStore().getAll(token).isEmpty());

        // Closing drives pause, stop and destroy in that order. The test then expects an upload
        // carrying event 1 for the token, and after that an empty store, so records are removed
        // once they have been sent.
        controller.pause().stop().destroy();
        Wall.waitFor(() -> Wall.sent("v1/show_event_record", Map.of("sdk_uid", token, "event", "1")));
        Wall.waitFor(() -> new EventRecordStore().getAll(token).isEmpty());
    }

    @Test
    public void eventsStoredWhileAnUploadIsInFlightStayForTheNextOne() throws InterruptedException {
        Wall.init();
        Wall.register();
        String token = AppSettings.getInstance().token;
        EventRecordStore store = new EventRecordStore();
        AdEvent shown = new AdEvent();
        shown.event = 1;
        EventReporter.getInstance().saveEvent(token, shown);
        EventReporter.getInstance().flushEvents();
        // The upload's answer waits on the main looper while another event is stored.
        while (!Wall.sent("v1/show_event_record", Map.of("sdk_uid", token, "event", "1"))) Thread.sleep(10);
        AdEvent tab = new AdEvent();
        tab.event = 3;
        EventReporter.getInstance().saveEvent(token, tab);
        while (store.getAll(token).size() < 2) Thread.sleep(10);
        Wall.waitFor(() -> store.getAll(token).size() == 1);
        assertEquals(3, store.getAll(token).get(0).event);
    }

    @Test
    public void twoPackageReportsInFlightAreBothStored() {
        Wall.init();
        Wall.register();
        String token = AppSettings.getInstance().token;
        // Two uploads start back to back, each with a one-package JSON array. The saved string
        // must name both packages, so the second save must not overwrite the first.
        InstallReporter.instance.uploadInstalledPackages(token, "[{\"package_name\":\"com.example.puzzleland\"}]");
        InstallReporter.instance.uploadInstalledPackages(token, "[{\"package_name\":\"com.example.wordhunt\"}]");
        Wall.waitFor(() -> {
            String saved = new PackageStore().getPackages(token);
            return saved != null && saved.contains("puzzleland") && saved.contains("wordhunt");
        });
    }

    @Test
    public void sensorSnapshotOfTheTaskListIsUploaded() {
        // The seed config is shared server state. The snapshot switch, an interval of 5 and a
        // daily limit of 2 are set before init and reset in finally so that other tests see the
        // defaults.
        JsonObject config = Wall.server().seed.getAsJsonObject("config");
        config.addProperty("enable_collect_dev_snap", true);
        config.addProperty("collect_interval", 5);
        config.addProperty("daily_limit", 2);
        try {
            Wall.init();
            YoumiOffersWallActivity wall = Robolectric.buildActivity(YoumiOffersWallActivity.class).setup().get();
            // Waits until rotationVectorListener is set before reading all six listeners from the
            // fragment.
            Wall.waitFor(() -> wall.taskFragment != null && wall.taskFragment.rotationVectorListener != null);
            YoumiAdsListFragment list = wall.taskFragment;
            SensorEventListener[] listeners = {list.coordinateListener, list.angleListener, list.lightListener,
                    list.magneticFieldListener, list.orientationListener, list.rotationVectorListener};
            int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD,
                    Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR};
            // Listener i gets one event from a sensor of types[i], and every event carries the
            // values 1, 2 and 3. The expected upload shows the accelerometer as 1.00,2.00,3.00 and
            // light as its first value, 1.00, both with two decimals.
            for (int i = 0; i < types.length; i++) {
                listeners[i].onSensorChanged(SensorEventBuilder.newBuilder()
                        .setSensor(ShadowSensor.newInstance(types[i])).setValues(new float[]{1f, 2f, 3f}).build());
            }
            Wall.waitFor(() -> Wall.sent("v1/dev/snap", Map.of("token", AppSettings.getInstance().token,
                    "coordinate", "1.00,2.00,3.00", "light", "1.00", "page_view", "1")));
        } finally {
            config.addProperty("enable_collect_dev_snap", false);
            config.addProperty("collect_interval", 0);
            config.addProperty("daily_limit", 0);
        }
    }

    @Test
    public void installAndRunTimeOfATaskAppAreTrackedAndReported() {
        Application app = Wall.init();
        Wall.register();
        String pkg = "com.example.puzzleland", link = "https://play.google.com/store/apps/details?id=" + pkg;
        AdPointPresenter presenter = new AdPointPresenter();
        // Starting step 1021 of task 102 must create a server record under that step id before the
        // link is handled.
        presenter.startAdStep(102, 1021);
        Wall.waitFor(() -> Wall.user().records.containsKey(1021L));
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();

        // handleLink returns true for the store link and starts an activity whose data is that
        // link. It also starts AppRuntimeMonitor, which the test stops at once so that the check
        // task can be run by hand.
        assertTrue(AppLinkUtils.handleLink(detail, link, "1021", 102, 0, 1021, 1, 2, 0, pkg));
        assertEquals(link, shadowOf(detail).getNextStartedActivity().getDataString());
        Wall.waitFor(() -> AppRuntimeMonitor.INSTANCE.isStarted);
        AppRuntimeMonitor.INSTANCE.stopMonitor();
        // A foreground event for the package one second in the past is what the two manual ticks
        // read, and it is enough to complete record 1021.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        AppRuntimeMonitor.RunningAppCheckTask ticks = AppRuntimeMonitor.INSTANCE.new RunningAppCheckTask();
        ticks.run();
        ticks.run();
        Wall.waitFor(() -> Wall.user().records.get(1021L).status == OfferWallService.COMPLETED);

        presenter.startAdStep(102, 1022);
        Wall.waitFor(() -> Wall.user().records.containsKey(1022L));
        // This second step passes 120 where the first passed 0, and it needs 25 ticks instead of
        // two. The last assertion expects at least 120000 in RunTimeDao for this token and
        // package.
        AppLinkUtils.handleLink(detail, link, "1022", 102, 0, 1022, 2, 3, 120, pkg);
        Wall.waitFor(() -> AppRuntimeMonitor.INSTANCE.isStarted);
        AppRuntimeMonitor.INSTANCE.stopMonitor();
        for (int i = 0; i < 25; i++) ticks.run();
        Wall.waitFor(() -> Wall.user().records.get(1022L).status == OfferWallService.COMPLETED);
        assertTrue(new RunTimeDao().find(AppSettings.getInstance().token, pkg).runTime >= 120_000);
    }
}
