package particle

import android.graphics.Rect
import nl.dionsegijn.konfetti.core.Party

/**
 * Represents a collection of particles and their emitters.
 */
abstract class ParticleSystem {
    /**
     * Performs a single simulation step of what the particle system represents. This could
     * include spawning, animating and removing existing particles.
     *
     * @param deltaTime time that has passed in seconds since the last step.
     * @param party current party.
     * @param drawArea area on the canvas that should be drawn to.
     * @return a list of particles.
     */
    abstract fun step(deltaTime: Float, party: Party, drawArea: Rect): List<Particle>

    /**
     * Returns whether the system has finished emitting particles and
     * all particles are expired.
     *
     * @return true if the collection of particles is considered finished.
     */
    abstract fun isFinished(): Boolean
}
