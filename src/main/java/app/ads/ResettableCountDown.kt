package app.ads

import android.os.CountDownTimer

/**
 * Subclasses supply the callbacks through onTick2 and onFinish2.
 */
abstract class ResettableCountDown(var initialMillis: Long) {
    var tickMillis: Long = 1000
    // true while no countdown is in progress
    var running: Boolean = true
    var remainingMillis: Long = initialMillis

    lateinit var countDownTimer: CountDownTimer

    abstract
    fun onTick2(millisUntilFinished: Long)

    abstract
    fun onFinish2()

    @Synchronized
    fun start() {
        // A call while a countdown runs is ignored.
        if (running) {
            // Counts from remainingMillis, which each tick lowers and stop() resets to
            // initialMillis.
            val timer = object : CountDownTimer(remainingMillis, tickMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished
                    onTick2(millisUntilFinished)
                }

                override fun onFinish() {
                    onFinish2()
                    // Resets the state so start() can run again.
                    stop()
                }
            }
            timer.start()
            countDownTimer = timer
            running = false
        }
    }

    fun stop() {
        // countDownTimer is lateinit, so start() must have run first.
        countDownTimer.cancel()
        remainingMillis = initialMillis
        running = true
    }
}
