/*
 * Checks SDK start-up on a Robolectric device set up with the Play Store package, a bindable
 * advertising-id service that answers over a Binder, and an android_id setting. After Wall.init,
 * the stub server must have received the ids report and the daily ping, both with the AppSettings
 * userId as aid. The advertising id must also be stored as the sessionId.
 */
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
        // Binding with this action and package is routed to the Binder below. Every transaction on
        // it first checks the interface token in data, then writes a no-exception marker and the
        // id string to reply. Returning true marks the call as handled.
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
        // Both requests are matched by field values, and the ping is expected to carry sdk as "0".
        Wall.waitFor(() -> Wall.sent("v1/ids", Map.of("aid", aid, "gaid", "gaid-42", "android_id", "a1b2c3"))
                && Wall.sent("v1/yy", Map.of("aid", aid, "sdk", "0")));
        assertEquals("gaid-42", AppSettings.getInstance().sessionId);
    }
}
