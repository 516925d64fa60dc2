/*
 * Declares the Retrofit endpoints for the survey wall's settings, click reports and raw downloads.
 * Each call returns a Retrofit Call that the caller runs or enqueues.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

internal interface SurveyWallApi {
    /**
     * The path is relative, so it is appended to the base URL's own path.
     */
    @GET("v1/client/settings/v2")
    fun getSettings(): Call<ApiResponse<Settings>>

    /**
     * The leading slash resolves against the base URL's root, unlike the relative path above.
     */
    @POST("/v2/client/clicks/{clickId}")
    fun postClick(@Path("clickId") clickId: String, @Body click: ClickRequest): Call<ApiResponse<Unit>>

    @GET
    fun fetchUrl(@Url url: String): Call<ResponseBody>
}
