/*
 * Builds one Retrofit instance per ApiClient, with a Gson converter and a default OkHttp client,
 * and creates EventApi service proxies from it.
 */
package app.analytics

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ApiClient {
    /**
     * The base URL comes from the analytics.url system property when it is set, with a fixed
     * fallback. Retrofit requires the URL to end in a slash.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("analytics.url", "https://events.example/v1/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().build())
        .build()

    fun createService(): EventApi = retrofit.create(EventApi::class.java)
}
