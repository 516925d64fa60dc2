/*
 * Drives Reporter end to end against a local stub server and reads back the JSON reports the
 * server received. Each test first records the server's report count and then waits for exactly
 * one more, so reports left by earlier tests do not shift the index. The first test checks the
 * exception, tags, user, contexts and breadcrumbs of one error. The second checks the level filter
 * and the ten-breadcrumb cap, and the third calls HttpClient directly to check plain-HTTP refusal
 * and a server-side 400.
 */
package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ReportService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReporterTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Waits up to 500 × 20 ms = 10 s for more than count reports, idling the main looper each
     * round so work posted there can run. It then requires exactly count + 1 reports and returns
     * the new one at index count.
     */
    private static JSONObject awaitReport(int count) throws InterruptedException {
        for (int i = 0; i < 500 && ReportService.reports().size() <= count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs any main-looper work still queued before the exact count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, ReportService.reports().size());
        return ReportService.reports().get(count);
    }

    @Test
    public void errorIsPostedWithStackTraceDeviceAppUserBreadcrumbsAndExtras() throws Exception {
        int before = ReportService.reports().size();
        // The level string enables ERROR, WARN and INFO, so the logInfo below is kept as a
        // breadcrumb and is not posted as its own report.
        Reporter reporter = new Reporter(new AndroidDeviceInfo(app, "user-42"), "ERROR,WARN,INFO");
        reporter.logInfo("Ad Load", "requested");
        // The scope's extras reach the report as tags and the error breadcrumb as data; the
        // non-ASCII value checks that encoding keeps it intact.
        reporter.withScope(new ExtraMap().putValue("screen", "wall").putValue("city", "मुंबई"))
                .logError("Ad Load", "failed", new IllegalStateException("no fill"));

        JSONObject report = awaitReport(before);
        // The first entry of exception.values describes the thrown exception: type holds the
        // simple class name and module holds its package.
        JSONObject exception = report.getJSONObject("exception").getJSONArray("values").getJSONObject(0);
        assertEquals("IllegalStateException", exception.getString("type"));
        assertEquals("java.lang", exception.getString("module"));
        assertEquals("no fill", exception.getString("value"));
        JSONArray frames = exception.getJSONObject("stacktrace").getJSONArray("frames");
        // Frames run outermost first, so the last frame is where the exception was constructed,
        // which is this test method.
        JSONObject thrower = frames.getJSONObject(frames.length() - 1);
        assertEquals(ReporterTest.class.getName(), thrower.getString("module"));
        assertEquals("errorIsPostedWithStackTraceDeviceAppUserBreadcrumbsAndExtras", thrower.getString("function"));

        assertEquals("ERROR", report.getString("level"));
        assertEquals("failed", report.getJSONObject("message").getString("formatted"));
        assertEquals("wall", report.getJSONObject("tags").getString("screen"));
        assertEquals("मुंबई", report.getJSONObject("tags").getString("city"));
        assertFalse(report.has("logger"));
        assertEquals("user-42", report.getJSONObject("user").getString("id"));

        JSONObject contexts = report.getJSONObject("contexts");
        JSONObject device = contexts.getJSONObject("device");
        assertEquals(Build.MODEL, device.getString("name"));
        assertEquals(TimeZone.getDefault().getID(), device.getString("timezone"));
        assertEquals(Locale.getDefault().toString(), device.getString("language"));
        assertFalse(device.has("device_type"));
        assertEquals(Build.VERSION.RELEASE, contexts.getJSONObject("os").getString("version"));
        assertEquals(app.getPackageName(), contexts.getJSONObject("app").getString("app_identifier"));

        JSONArray crumbs = report.getJSONObject("breadcrumbs").getJSONArray("values");
        // Two crumbs are expected: the earlier info message and the error itself. The error
        // crumb's message joins the text, the exception class and its message with " - ".
        assertEquals(2, crumbs.length());
        // The tag "Ad Load" becomes the category "ad.load": lower-cased, with the space turned
        // into a dot.
        assertEquals("ad.load", crumbs.getJSONObject(0).getString("category"));
        assertEquals("requested", crumbs.getJSONObject(0).getString("message"));
        assertEquals("error", crumbs.getJSONObject(1).getString("type"));
        assertEquals("failed - java.lang.IllegalStateException: no fill", crumbs.getJSONObject(1).getString("message"));
        assertEquals("wall", crumbs.getJSONObject(1).getJSONObject("data").getString("screen"));
    }

    @Test
    public void levelFilterGatesBreadcrumbsAndOnlyTheLastTenAreSent() throws Exception {
        int before = ReportService.reports().size();
        DeviceInfoSource deviceInfo = new AndroidDeviceInfo(app, "user-7");
        // An empty level string enables nothing, so this error posts no report; otherwise
        // awaitReport(before) would return it instead of "sent".
        new Reporter(deviceInfo, "").logError("off", "never sent");

        Reporter reporter = new Reporter(deviceInfo, "WARN");
        // INFO and DEBUG fall below WARN and leave no crumb.
        reporter.logInfo("tag", "filtered out");
        reporter.logDebug("tag", "filtered out");
        // Eleven warnings plus the error's own crumb make twelve; keeping the last ten drops w0
        // and w1, so the first crumb sent is w2.
        for (int i = 0; i < 11; i++) {
            reporter.logWarning("tag", "w" + i);
        }
        reporter.logError("tag", "sent");

        JSONObject report = awaitReport(before);
        assertEquals("sent", report.getJSONObject("message").getString("formatted"));
        JSONArray crumbs = report.getJSONObject("breadcrumbs").getJSONArray("values");
        assertEquals(10, crumbs.length());
        assertEquals("w2", crumbs.getJSONObject(0).getString("message"));
        assertEquals("WARN", crumbs.getJSONObject(0).getString("level"));
    }

    @Test
    public void httpClientRefusesPlainHttpAndReportsServerErrors() throws Exception {
        String url = System.getProperty("report2.sentry.url");
        // Without allowHttp, the client refuses this plain-HTTP request before connecting and
        // returns code 702 with an IllegalStateException as the cause.
        HttpRequest plain = new HttpRequest(url, null, null, "{}");
        HttpResult refused = HttpClient.send(plain);
        assertEquals(702, refused.getCode());
        assertTrue(refused.getErrorResponse().getCause() instanceof IllegalStateException);

        HttpRequest notJson = new HttpRequest(url, Collections.singletonMap("Content-Type", "application/json"), null, "not json");
        // allowHttp lets the request through, and the stub answers the non-JSON body with 400,
        // whose message the result exposes.
        notJson.allowHttp = true;
        HttpResult rejected = HttpClient.send(notJson);
        assertEquals(400, rejected.getCode());
        assertFalse(rejected.isSuccess());
        assertTrue(rejected.getErrorResponse().getMessage().contains("not a JSON object"));
    }
}
