/*
 * Static helpers for device checks and requests: a VPN test on the active network, a string-match
 * emulator test over Build fields, a seconds timestamp and an intent launcher for URLs. None keeps
 * state; each reads the system when called.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;

import com.lorlelix.skweb.Utlis.APP;

/**
 * Device facts the app sends with its requests and checks before it pays out.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True while the active network runs through a VPN. */
    public static boolean isVpnActive() {
        Context context = APP.getAppContext();
        // Without an application context there is nothing to ask, so a VPN is reported absent.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // A VPN counts only when it carries the active network; a null network or null
        // capabilities gives false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static boolean isEmulator() {
        // The tests are case-sensitive prefix and substring matches; any single hit makes the
        // device an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /** The request time in seconds, sent as x_auth_token. */
    public static String currentTimestamp() {
        // Integer division truncates, so 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context may be an application context rather than an Activity, and such a
        // context can't start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
