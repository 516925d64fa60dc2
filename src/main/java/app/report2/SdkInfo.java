/*
 * Produces a fixed JSON object naming the reporting SDK and its version; it keeps no state.
 */
package app.report2;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class SdkInfo implements JsonObjectConvertible {
    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("name", "sample.java.android").put("version", "1.0.0");
    }
}
