/*
 * Declares a listener that receives level-tagged messages, plain bundles, and bundles tied to a
 * named object.
 */
package app.callback;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/** Receives callback events. */
public interface EventCallback {
    void onEvent(@NotNull String message, @NotNull String level);

    void onBundle(@NotNull Bundle info);

    void onNamedBundle(@NotNull String objectName, @NotNull Bundle info);
}
