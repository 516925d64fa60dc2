package app.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must return a non-null id and accept only non-null keys.
 */
public interface KeyStore {
    @NotNull
    String getId();

    void setKey(@NotNull String key);

    boolean isEnabled();

    void clear();

}
