/*
 * Lets SentryUtils nest an object as one JSON object.
 */
package app.report2;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonObjectConvertible {
    @NonNull
    JSONObject toJsonObject() throws JSONException;
}
