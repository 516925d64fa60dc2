package net.youmi.overseas.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import java.util.List;
import java.util.Map;

import app.settings.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoumiSdkInitTest {

    @Test
    public void initReportsTheIdsAndTheDailyPing() {
        Application app = RuntimeEnvironment.getApplication();
        // A device with the Play Store and the advertising-id service, which answers "gaid-42".
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent service = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.google.android.gms", "AdIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        reply.writeString("gaid-42");
                        return true;
                    }
                });
        // The SDK reads android_id through Settings.System, which a device answers from Settings.Secure.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        Wall.init();
        String aid = AppSettings.getInstance().userId;
        Wall.waitFor(() -> Wall.server().received.containsKey("v1/ids") && Wall.server().received.containsKey("v1/yy"));

        assertEquals("gaid-42", AppSettings.getInstance().sessionId);
        Map<String, String> ids = last(Wall.server().received.get("v1/ids"));
        assertEquals(aid, ids.get("aid"));
        assertEquals("gaid-42", ids.get("gaid"));
        assertEquals("a1b2c3", ids.get("android_id"));
        Map<String, String> ping = last(Wall.server().received.get("v1/yy"));
        assertEquals(aid, ping.get("aid"));
        assertEquals("0", ping.get("sdk"));
    }

    private static Map<String, String> last(List<Map<String, String>> requests) {
        return requests.get(requests.size() - 1);
    }
}
