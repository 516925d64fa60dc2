/*
 * Declares the device, app, session and user values that report contexts read, together with
 * lifecycle calls such as initialize, refresh, update, resetState and the clears. This interface
 * fixes no order among those calls. AppInfo reads the package name, app name, version and version
 * code in its constructor, and OsInfo reads only isRooted.
 */
package app.report2;

/**
 * EnvironmentInfo reads these values. The boxed return types can be null, unlike the int getters.
 */
public interface DeviceInfoSource {
    void initialize();

    String getManufacturer();

    Long getDiskSize();

    void refresh();

    String getModel();

    void resetState();

    String getOsVersion();

    String getAppName();

    int getAppVersionCode();

    String getCountry();

    String getLocale();

    Boolean isRooted();

    String getTimezone();

    String getUserId();

    Boolean isCharging();

    Long getStorageFree();

    void update();

    void clear();

    Double getBatteryLevel();

    String getNetworkType();

    String getAdvertisingId();

    Long getStorageTotal();

    String getAppVersion();

    Long getTimestamp();

    Boolean isTrackingEnabled();

    String getPackageName();

    Long getInstallTime();

    Long getTotalMemory();

    String getSessionId();

    int getScreenDensity();

    Integer getScreenWidth();

    Long getUptime();

    String getDeviceName();

    void clearCache();

    void clearUser();

    void clearSession();

    String getCarrier();
}
