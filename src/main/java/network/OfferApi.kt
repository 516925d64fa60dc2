/*
 * Runs the survey wall's calls on one OkHttpClient. getConfig parses the settings JSON with Gson,
 * getImage decodes a bitmap from any URL, and reportClick posts a form and drops the outcome.
 * Every call except the image download carries the token and uid as headers, added by request. All
 * of them go through call, which sends asynchronously and posts results and errors to the
 * main-thread handler, so listeners can touch views.
 */
package network

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import config.SurveyWallConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import unnamed.SurveyWall
import java.io.IOException

/**
 * The survey wall's API for one user: its configuration, its images and click reports. Answers
 * come back on the main thread.
 */
class OfferApi(private val token: String, private val uid: String) {

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    /**
     * The skweb.surveys.url system property overrides the base URL; paths such as "settings" are
     * appended directly, so the URL must end with a slash.
     */
    private val baseUrl = System.getProperty("skweb.surveys.url", "https://api.surveys.example/v2/client/")

    private fun request(path: String) = Request.Builder().url(baseUrl + path)
        .header("X-Api-Token", token).header("X-User-Id", uid)

    private fun call(request: Request, onSuccess: (Response) -> Unit, onError: (Exception) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after this block, so onSuccess must read the body at
                // once and keep none of it; onSuccess runs on OkHttp's thread, while a non-2xx
                // code becomes an IOException such as "HTTP 404" posted to the main thread.
                response.use {
                    if (it.isSuccessful) onSuccess(it) else main.post { onError(IOException("HTTP ${it.code}")) }
                }
            }
        })
    }

    fun getConfig(onSuccess: (SurveyWallConfig) -> Unit, onError: (Exception) -> Unit) {
        call(request("settings").build(), { response ->
            val config = Gson().fromJson(response.body!!.string(), SurveyWallConfig::class.java)
            main.post { onSuccess(config) }
        }, onError)
    }

    fun getImage(url: String, resources: Resources, listener: SurveyWall.ResponseListener<Drawable>) {
        call(Request.Builder().url(url).build(), { response ->
            val bitmap = BitmapFactory.decodeStream(response.body!!.byteStream())
            // decodeStream gives null for data it cannot decode, so the listener then gets null,
            // as it does on a network or HTTP failure.
            main.post { listener.onResponse(bitmap?.let { BitmapDrawable(resources, it) }) }
        }, { main.post { listener.onResponse(null) } })
    }

    fun reportClick(clickId: String, reason: String) {
        val body = FormBody.Builder().add("reason", reason).build()
        // Both callbacks are empty, so a click report's success or failure goes unseen.
        call(request("clicks/$clickId").post(body).build(), {}, {})
    }
}
