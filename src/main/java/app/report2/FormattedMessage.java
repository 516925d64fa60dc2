/*
 * Wraps one preformatted message string as a JSON object with a single "formatted" key.
 */
package app.report2;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormattedMessage implements JsonObjectConvertible {
    @NonNull
    private final String formatted;

    public FormattedMessage(@NonNull String formatted) {
        this.formatted = formatted;
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        // A null string would leave the object empty, since org.json drops null values.
        return new JSONObject().put("formatted", formatted);
    }
}
