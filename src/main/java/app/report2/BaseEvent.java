/*
 * Models a breadcrumb-style event and serializes it to JSON. The event holds a category, a level,
 * its creation time in seconds, an optional message and a string data map. The two with-methods
 * change this same instance and return it, so calls can be chained. Subclasses change only the
 * type string that toJsonObject writes.
 */
package app.report2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.adjoe.core.net.LogLevel;

public class BaseEvent implements JsonObjectConvertible {
    @NonNull
    private final String category;
    @NonNull
    private final LogLevel level;
    private final long timestamp;
    @Nullable
    private String message;
    @NonNull
    private final HashMap data;

    public BaseEvent(@NonNull String category, @NonNull LogLevel level) {
        super();
        this.category = category;
        this.level = level;
        // Whole seconds since the epoch, with the millisecond part dropped by integer division;
        // for example, 12345 ms becomes 12.
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.data = new HashMap();
    }

    /**
     * Subclasses override this to change the type key; DebugEvent returns debug.
     */
    @NonNull
    String getType() {
        return "default";
    }

    @Override
    public final JSONObject toJsonObject() throws JSONException {
        // data starts as JSONObject.NULL, so the key is present even when no data was added; it is
        // replaced below when entries exist.
        JSONObject jsonObject = (new JSONObject()).put("type", this.getType()).put("category", this.category).put("timestamp", this.timestamp).put("data", JSONObject.NULL);
        String message = this.message;
        // Null and empty messages are both left out of the JSON rather than written as an empty
        // string.
        if (!SentryUtils.isNullOrEmpty(message)) {
            jsonObject.put("message", message);
        }

        HashMap dataMap = this.data;
        if (!SentryUtils.isEmptyMap(dataMap)) {
            jsonObject.put("data", SentryUtils.mapToJsonObject(dataMap));
        }

        LogLevel level = this.level;
        if (level != null) {
            jsonObject.put("level", level.toString());
        }

        return jsonObject;
    }

    public final BaseEvent withMessage(@Nullable String message) {
        this.message = message;
        return this;
    }

    /**
     * Merges into the existing map, so repeated calls add up and a later value replaces an earlier
     * one for the same key. A null argument leaves the map unchanged.
     */
    public final BaseEvent withData(@Nullable Map<String, String> data) {
        if (data != null) {
            this.data.putAll(data);
        }

        return this;
    }
}
