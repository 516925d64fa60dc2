/*
 * Answers DeviceInfoSource queries straight from Android services, Build constants and the default
 * locale and time zone. Only context, userId and sessionId are kept; sessionId is a random UUID
 * fixed when the object is made, so it changes only with a new instance. The lifecycle and clear
 * methods are empty because no state is cached. A failed package, advertising ID or network lookup
 * becomes null, or 0 for the version code.
 */
package app.report2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * DeviceInfoSource read from the running device. Every getter reads its value when called, so the
 * cache, user and session resets have nothing to drop. A value that can't be read is null.
 */
public final class AndroidDeviceInfo implements DeviceInfoSource {
    @NonNull
    private final Context context;
    private final String userId;
    private final String sessionId = UUID.randomUUID().toString();

    public AndroidDeviceInfo(@NonNull Context context, String userId) {
        // Keeping the application context means a passed Activity isn't retained by this object.
        this.context = context.getApplicationContext();
        this.userId = userId;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Its three callers map this null to null, or to 0 for the version code.
            return null;
        }
    }

    private AdvertisingIdClient.Info advertisingInfo() {
        // Google Play services answers only off the main thread and only where it is installed.
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            // Every failure becomes null; getAdvertisingId and isTrackingEnabled each call this on
            // their own, so two reads can disagree if the state changes between them.
            return null;
        }
    }

    private BatteryManager battery() {
        return (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    }

    private DisplayMetrics display() {
        return context.getResources().getDisplayMetrics();
    }

    private static StatFs stat(File dir) {
        return new StatFs(dir.getPath());
    }

    @Override
    public void initialize() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void resetState() {
    }

    @Override
    public void update() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void clearUser() {
    }

    @Override
    public void clearSession() {
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceName() {
        return Build.DEVICE;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    @Override
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public Long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.firstInstallTime;
    }

    @Override
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getLocale() {
        // Locale.toString gives forms such as en_US, while getCountry gives only US.
        return Locale.getDefault().toString();
    }

    @Override
    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public Boolean isRooted() {
        // Looks for an su file in every PATH directory: null when PATH is unset, true on the first
        // hit. Example: PATH /sbin:/system/bin checks /sbin/su, then /system/bin/su.
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public Boolean isCharging() {
        return battery().isCharging();
    }

    @Override
    public Double getBatteryLevel() {
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, so a level of 57 is
        // returned as 57.0.
        return (double) battery().getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    @Override
    public Long getStorageFree() {
        // Free and total storage both measure the data partition; getDiskSize measures the root
        // directory's partition instead.
        return stat(Environment.getDataDirectory()).getAvailableBytes();
    }

    @Override
    public Long getStorageTotal() {
        return stat(Environment.getDataDirectory()).getTotalBytes();
    }

    @Override
    public Long getDiskSize() {
        return stat(Environment.getRootDirectory()).getTotalBytes();
    }

    @Override
    public Long getTotalMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    @Override
    public String getNetworkType() {
        try {
            // getActiveNetworkInfo needs the network-state permission; the SecurityException it
            // throws without it becomes null. getTypeName gives names such as WIFI or MOBILE.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? null : info.getTypeName();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public String getCarrier() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    @Override
    public String getAdvertisingId() {
        AdvertisingIdClient.Info info = advertisingInfo();
        return info == null ? null : info.getId();
    }

    @Override
    public Boolean isTrackingEnabled() {
        AdvertisingIdClient.Info info = advertisingInfo();
        // Inverts the limit-ad-tracking flag, so limited tracking gives false.
        return info == null ? null : !info.isLimitAdTrackingEnabled();
    }

    @Override
    public Long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    public int getScreenDensity() {
        // densityDpi is dots per inch, e.g. 480, not the scale factor 3.0 that ErrorListenerHolder
        // reads from density.
        return display().densityDpi;
    }

    @Override
    public Integer getScreenWidth() {
        // widthPixels follows the current orientation, so it trades places with the height when
        // the screen rotates.
        return display().widthPixels;
    }

    @Override
    public Long getUptime() {
        // elapsedRealtime counts milliseconds since boot, deep sleep included.
        return SystemClock.elapsedRealtime();
    }
}
