package app.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must return a non-null id and accept only non-null ids.
 */
public interface KeyStore {
    @NotNull
    String getId();

    void setId(@NotNull String id);

    boolean isFirstOpen();

    void clearFirstOpen();

}
