/*
 * Holds extra values as strings, converting each value to text as it comes in and dropping null or
 * empty keys. The Map constructor and putAll send every entry through putValue, so both apply
 * those rules. The copy constructor copies the other map's already-filtered values directly. toMap
 * hands out a copy.
 */
package app.report2;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ExtraMap {
    @NonNull
    private final HashMap<String, String> values;

    public ExtraMap() {
        this.values = new HashMap();
    }

    /**
     * A null value is stored as the text null, so its key survives. A null or empty key is skipped
     * silently: putValue("", 5) changes nothing, while putValue("n", 5) stores "5".
     */
    public final ExtraMap putValue(String key, Object value) {
        if (!SentryUtils.isNullOrEmpty(key)) {
            this.values.put(key, value != null ? value.toString() : "null");
        }
        return this;
    }

    public final ExtraMap putAll(ExtraMap otherMap) {
        if (otherMap != null && otherMap.values != null) {
            Iterator iterator = otherMap.values.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                this.putValue((String)entry.getKey(), entry.getValue());
            }
        }

        return this;
    }

    public ExtraMap(ExtraMap otherMap) {
        this.values = new HashMap();
        this.values.putAll(otherMap.values);
    }

    public ExtraMap(Map<String, Object> map) {
        this.values = new HashMap();
        if (map != null) {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                this.putValue((String)entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Returns a new HashMap, so callers can change it without affecting this instance.
     */
    final Map<String, String> toMap() {
        return new HashMap(this.values);
    }
}
