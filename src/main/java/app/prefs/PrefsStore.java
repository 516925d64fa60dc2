package app.prefs;

import androidx.annotation.NonNull;

/**
 * get must never return null; implementations fall back to defaultValue.
 */
public interface PrefsStore {
    // Write a value for the given key
    void put(String key, Object value);

    // Read a value for the given key, with a default fallback
    @NonNull
    <T> T get(String key, T defaultValue);



}
