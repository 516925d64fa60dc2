package particle

import java.util.concurrent.TimeUnit

/**
 * Configuration class for an emitter.
 * Holds the emitter's duration in milliseconds and the emission ratio of particles.
 */
class EmitterConfig(emitter: Emitter) {

    var amountRatio = 0f
        private set

    /** Particle system lifespan in milliseconds. */
    var durationMillis = 0L
        private set

    init {
        // Conversion truncates (1500 microseconds becomes 1 ms) and saturates at Long.MAX_VALUE on
        // overflow.
        this.durationMillis = TimeUnit.MILLISECONDS.convert(emitter.duration, emitter.timeUnit)
    }

    fun withAmount(amount: Int): EmitterConfig {
        // For example, amount 50 gives 0.02. An amount of 0 gives Infinity.
        this.amountRatio = 1f / amount
        return this
    }
}
