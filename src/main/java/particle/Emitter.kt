/*
 * Holds how long an emitter runs as a duration plus time unit, with value equality over both
 * fields. withAmount starts an EmitterConfig, which converts the duration to milliseconds and
 * stores the per-particle amount ratio.
 */
package particle

import java.util.concurrent.TimeUnit

/**
 * Holds how long an emitter runs.
 */
class Emitter(val duration: Long, val timeUnit: TimeUnit) {

    fun withAmount(amount: Int): EmitterConfig {
        return EmitterConfig(this).withAmount(amount)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Emitter) return false

        if (duration != other.duration) return false
        if (timeUnit != other.timeUnit) return false

        return true
    }

    /**
     * Mixes both fields with the usual 31 multiplier, so emitters that are equal by equals also
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = duration.hashCode()
        result = 31 * result + timeUnit.hashCode()
        return result
    }

    override fun toString(): String {
        return "Emitter(duration=$duration, timeUnit=$timeUnit)"
    }


}
