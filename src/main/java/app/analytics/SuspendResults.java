package app.analytics;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Bridges `suspend` calls from Java by invoking them with a continuation. */
public final class SuspendResults {

    @Nullable
    public static Object awaitResult(@NotNull AnalyticsJob job,
                                     @NotNull Continuation cont) {
        // Returns either the WorkJob result or the coroutine suspension marker, which the caller
        // must check for.
        return job.execute(cont);
    }

}
