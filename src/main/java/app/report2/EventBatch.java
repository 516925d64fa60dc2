package app.report2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBatch holds a copy of the given events and produces
 * a JSON object with them under "values".
 */
public final class EventBatch implements JsonObjectConvertible {
    @NonNull
    private final ArrayList<BaseEvent> events;

    /**
     * Copies the events when constructed, so later queue changes do not alter the batch. Null
     * gives an empty batch.
     */
    public EventBatch(Collection<BaseEvent> events) {
        this.events = new ArrayList<>();
        if (events != null) {
            this.events.addAll(events);
        }
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        // Produces {"values": [...]}, with each event converted by collectionToJsonArray.
        return new JSONObject()
                .put("values", SentryUtils.collectionToJsonArray(this.events));
    }

    public final boolean isEmpty() {
        return this.events.isEmpty();
    }
}
