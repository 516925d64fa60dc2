/*
 * Lets SentryUtils nest an object as a JSON array.
 */
package app.report2;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonArrayConvertible {
    @NonNull
    JSONArray toJsonArray() throws JSONException;
}
