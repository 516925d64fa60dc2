/*
 * Retrofit declarations for two POST uploads of raw request bodies; each returns a Call whose
 * success carries no response body.
 */
package app.analytics;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EventApi {
    /**
     * contentMd5 is sent as the x-content header, not in the body.
     */
    @POST("collector/caterpillar/batch/collect")
    @NotNull
    Call<Void> collectBatch(@Header("x-content") @NotNull String contentMd5,
                            @Body @NotNull RequestBody requestBody);

    /**
     * The appId argument fills the {appId} path segment and the nonce travels in the
     * x-gg-log-nonce header.
     */
    @POST("collector/caterpillar/{appId}/store")
    @NotNull
    Call<Void> storeEvents(@Header("x-gg-log-nonce") @NotNull String nonce,
                           @Path("appId") @NotNull String appId,
                           @Body @NotNull RequestBody requestBody);
}
