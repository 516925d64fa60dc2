/*
 * Wraps one DeviceInfoSource into device, OS and app parts, each built in the constructor from
 * that same source, and serializes them as one JSON object under the keys device, os and app. Each
 * part converts itself through its own toJsonObject, and any JSONException it throws propagates to
 * the caller.
 */
package app.report2;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "device", "os" and "app" sections from one DeviceInfoSource.
 */
public final class EnvironmentInfo implements JsonObjectConvertible {
    private DeviceInfo device;
    private OsInfo os;
    private AppInfo app;

    public EnvironmentInfo(DeviceInfoSource deviceInfo) {
        this.device = new DeviceInfo(deviceInfo);
        this.os = new OsInfo(deviceInfo);
        this.app = new AppInfo(deviceInfo);
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (this.device != null) {
            jsonObject.put("device", this.device.toJsonObject());
        }
        if (this.os != null) {
            jsonObject.put("os", this.os.toJsonObject());
        }
        if (this.app != null) {
            jsonObject.put("app", this.app.toJsonObject());
        }

        return jsonObject;
    }
}
