package app.analytics;

import com.alvarel.caterpillar.analytics.WorkJob;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EventRepository {
    /**
     * Both methods take a trailing continuation, and the returned Object is either the result or a
     * suspension marker.
     */
    @Nullable
    Object sendEvents(@NotNull String apiKey, @NotNull String nonce, @NotNull EventPayload dto, @NotNull SendEventsContinuation cont);
    @Nullable
    Object fetchConfig(@NotNull String clientToken,
                       @NotNull AppendBatchRequestV0 request,
                       @NotNull Continuation<? super WorkJob> cont);

}
