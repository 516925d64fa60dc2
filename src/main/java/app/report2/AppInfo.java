/*
 * Copies four app values out of a DeviceInfoSource once, in the constructor, and writes them as a
 * flat JSON object under keys prefixed with app_. Later changes in the source are not seen,
 * because toJsonObject reads only the captured fields.
 */
package app.report2;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "app" context of a report, read from one DeviceInfoSource. Null values are left out.
 */
public final class AppInfo implements JsonObjectConvertible {
    private final String identifier;
    private final String name;
    private final String version;
    private final int build;

    public AppInfo(@NonNull DeviceInfoSource deviceInfo) {
        this.identifier = deviceInfo.getPackageName();
        this.name = deviceInfo.getAppName();
        this.version = deviceInfo.getAppVersion();
        this.build = deviceInfo.getAppVersionCode();
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        // Each put returns the same object, so the chain builds one JSONObject. The int build is
        // written as a decimal string, so 42 becomes "42".
        return new JSONObject()
                .put("app_identifier", this.identifier)
                .put("app_name", this.name)
                .put("app_version", this.version)
                .put("app_build", String.valueOf(this.build));
    }
}
