package api

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import response.ApiResponse
import settings.AdSettings
import java.io.IOException
import java.util.concurrent.TimeUnit

// Makes JSON POST requests to the web API.
class ApiClient {
    private val USER_AGENT_HEADER = "User-Agent"
    private val USER_AGENT_VALUE = "Zalrotix Android" + "/" + "2.4.3"

    private val V1_POST_CONTENT_TYPE = "application/json"

    /**
     * Builds a new client on every call, each with 30-second connect, write and read timeouts.
     */
    @Throws(IOException::class)
    fun postJson(url: String, body: JSONObject): ApiResponse<Any> {
        //TIMEOUT IS IN SECONDS.
        val TIMEOUT = 30L

        //CONFIGURE THE CLIENT PROPERTIES.
        val client = OkHttpClient().newBuilder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        //CONFIGURE THE REQUEST PROPERTIES.
        // CONTENT TYPE FOR POST REQUEST.
        val jsonPostData = body.toString()
        // Passing the charset makes toRequestBody encode the JSON as UTF-8. toMediaTypeOrNull
        // returns null only if the string cannot be parsed.
        val mediaType = (V1_POST_CONTENT_TYPE + ";charset=utf-8").toMediaTypeOrNull()
        val requestBody = jsonPostData.toRequestBody(mediaType)

        val builder = Request.Builder()
            .url(url)
        var request = builder.post(requestBody).build()
        // Copies the request with the JSON, user-agent and optional bearer headers added.
        request = withHeaders(request, requestBody)//Set the Headers for Requests.

        //EXECUTE THE REQUEST.
        val response = client.newCall(request).execute()

        /*RESPONSE FORMATION STARTS HERE.*/

        val responseBody = response.body!!.string()
        // Strips leading and trailing characters at or below a space, which includes control
        // characters as well as whitespace.
        val responseString = responseBody.trim { it <= ' ' } //like result.trim();
        // Only status 200 counts as success, so a 201 or 204 is reported as ERROR with its message
        // and code. Network failures and timeouts throw IOException instead of returning a
        // response.
        return if (response.code == 200) ApiResponse(
            ResultStatus.SUCCEEDED,
            responseString,
            null,
            null
        ) else ApiResponse(
            ResultStatus.FAILED,
            responseString,
            response.message,
            response.code
        )
    }


    /**
     * Places the headers into the request.
     *
     * @param request The request to copy.
     * @param body    The request body.
     */
    fun withHeaders(request: Request, body: RequestBody?): Request {
        val builder = request.newBuilder()
            .addHeader("Content-Type", V1_POST_CONTENT_TYPE)
            .addHeader("Accept", "application/json")
            .addHeader(USER_AGENT_HEADER, USER_AGENT_VALUE)

        // With an empty token the request goes out with no Authorization header.
        if(AdSettings.token.isNotEmpty()) {
            builder.addHeader(
                "Authorization",
                "Bearer " + AdSettings.token
            )
        }

        // Re-applies the original method with the given body, so the copy keeps the same method
        // and body.
        builder.method(request.method, body)

        val updatedRequest = builder.build()
        updatedRequest.headers.toString()
        return updatedRequest
    }
}
