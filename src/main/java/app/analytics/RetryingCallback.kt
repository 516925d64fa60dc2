package app.analytics

import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Simple retrying callback that re-enqueues a failed call after a delay (in ms)
 * until the retry limit is reached, then passes the failure to the delegate.
 */
class RetryingCallback<T>(
    private val delegate: Callback<T>,
    private val baseDelayMs: Int = 5000,
    private val maxRetries: Int = 3,
) : Callback<T> {

    private var attempts = 0

    private fun retry(call: Call<T>, callback: Callback<T>) {
        // A Retrofit Call runs only once, so a retry must enqueue a fresh clone.
        call.clone().enqueue(callback)
    }

    @CallSuper
    override fun onFailure(call: Call<T>, t: Throwable) {
        // Counts failures across every clone, because each retry passes this same callback; with
        // maxRetries 3 the fourth failure reaches the delegate.
        attempts++

        if (attempts > maxRetries) {
            delegate.onFailure(call, t)
            return
        }

        // random jitter between 1000 and 5000 ms
        val jitterMs = (1000 + Math.random() * 4001).toLong()

        val delay = BackoffMath.exponentialDelay(baseDelayMs.toLong(), attempts, jitterMs)
        // Requires the failure callback to arrive on a thread with a Looper, or this throws.
        Handler(Looper.myLooper()!!).postDelayed({ retry(call, this) }, delay)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        delegate.onResponse(call, response)
    }
}
