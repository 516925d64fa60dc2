/*
 * Runs a countdown of initialMillis that ticks every tickMillis and can be stopped and then
 * started again from the full duration. start creates a CountDownTimer only when idle, so calls
 * made while a countdown runs are ignored. Each tick records remainingMillis and forwards to
 * onCountDownTick. On finish, onCountDownFinish runs, then stop resets the time and the idle flag.
 */
package app.ads

import android.os.CountDownTimer

/**
 * Subclasses supply the callbacks through onCountDownTick and onCountDownFinish.
 */
abstract class ResettableCountDown(var initialMillis: Long) {
    var tickMillis: Long = 1000
    // true while no countdown is in progress
    var idle: Boolean = true
    var remainingMillis: Long = initialMillis

    /**
     * Set only by start, so stop must not be called before the first start.
     */
    lateinit var countDownTimer: CountDownTimer

    abstract
    fun onCountDownTick(millisUntilFinished: Long)

    abstract
    fun onCountDownFinish()

    /**
     * The synchronized check and set of idle keep two concurrent start calls from both creating a
     * timer.
     */
    @Synchronized
    fun start() {
        if (idle) {
            val timer = object : CountDownTimer(remainingMillis, tickMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished
                    onCountDownTick(millisUntilFinished)
                }

                override fun onFinish() {
                    onCountDownFinish()
                    // Calling stop after finishing restores remainingMillis and idle, so a later
                    // start runs the full initialMillis again.
                    stop()
                }
            }
            timer.start()
            countDownTimer = timer
            idle = false
        }
    }

    fun stop() {
        countDownTimer.cancel()
        remainingMillis = initialMillis
        idle = true
    }
}
