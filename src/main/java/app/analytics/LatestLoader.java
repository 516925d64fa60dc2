package app.analytics;

import com.alvarel.caterpillar.analytics.WorkJob;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspend-style: the continuation is completed with a WorkJob.
 */
public interface LatestLoader {
    @Nullable
    Object loadLatest(@NotNull Continuation<? super WorkJob> cont);
}
