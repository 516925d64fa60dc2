package app.analytics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspend-style signature: the trailing Continuation receives the result.
 */
public interface SessionWriter {
    @Nullable
    Unit upsertSession(@NotNull String clientToken,
                       @NotNull HoneycombSignal resp,
                       @NotNull Continuation cont);

}
