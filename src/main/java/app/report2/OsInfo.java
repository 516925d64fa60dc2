/*
 * Collects OS facts for a report. The release, build id and kernel version are read from Build and
 * the system properties when the object is created. The rooted flag comes from the
 * DeviceInfoSource given to the constructor, and toJsonObject writes only the values that are
 * present.
 */
package app.report2;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OS context for a report. Null or empty fields are omitted, and rooted is written only when it is
 * non-null.
 */
public final class OsInfo implements JsonObjectConvertible {
    @Nullable
    private final String release = Build.VERSION.RELEASE;
    @Nullable
    private final String buildId = Build.ID;
    /**
     * Field initializers run before the constructor body, so the kernel version is read once per
     * instance, before rooted is set.
     */
    @Nullable
    private final String kernelVersion = readKernelVersion();
    @Nullable
    private final Boolean rooted;

    public OsInfo(@NonNull DeviceInfoSource source) {
        this.rooted = source.isRooted();
    }

    /**
     * System.getProperty can throw a SecurityException. In that case the kernel version counts as
     * absent.
     */
    private static final String readKernelVersion() {
        try {
            // os.version is the standard Java system property; on Android it holds the Linux
            // kernel version string.
            return System.getProperty("os.version");
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // The constant is never empty, so "name" is always written.
        if (!SentryUtils.isNullOrEmpty("Android")) {
            jSONObject.put("name", "Android");
        }
        if (!SentryUtils.isNullOrEmpty(this.release)) {
            jSONObject.put("version", this.release);
        }
        if (!SentryUtils.isNullOrEmpty(this.buildId)) {
            jSONObject.put("build", this.buildId);
        }
        if (!SentryUtils.isNullOrEmpty(this.kernelVersion)) {
            jSONObject.put("kernel_version", this.kernelVersion);
        }
        if (this.rooted != null) {
            // The flag is unboxed so that the JSON holds a boolean rather than a string, so TRUE
            // is written as true.
            jSONObject.put("rooted", this.rooted.booleanValue());
        }
        return jSONObject;
    }
}
