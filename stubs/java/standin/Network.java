package standin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper of the stand-ins (no SDK of its own): whether the device is online, which the stand-ins
 * whose real SDK fails offline (MAX, Chartboost Mediation, Audience Network, Pollfish) ask.
 */
public final class Network {
    private Network() {
    }

    public static boolean isOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
