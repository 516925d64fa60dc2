/*
 * Simulates a single particle frame by frame. Each update first adds gravity into the stored
 * acceleration, then updatePhysics moves, ages, spins and fades the particle. It also recomputes
 * the values a renderer reads: rotation, scale, argb and visible. Because fps is derived as
 * 1/deltaTime, most changes come out as fixed amounts per step whatever the frame time. A particle
 * counts as dead once alpha reaches zero, either by fading or by falling below the draw area.
 */
package particle

import android.graphics.Rect
import nl.dionsegijn.konfetti.core.models.Shape
import model.Vec2
import util.RangeUtils
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * Represents a single particle
 */
class Particle(
    location: Vec2,
    color: Int,
    width: Float,
    mass: Float,
    shape: Shape,
    lifespan: Long = -1L,
    fadeOut: Boolean = true,
    acceleration: Vec2 = Vec2(0.0f, 0.0f),
    velocity: Vec2 = Vec2(),
    damping: Float,
    rotationSpeed3D: Float = 1.0f,
    rotationSpeed2D: Float = 1.0f,
    pixelDensity: Float
) {

    val position: Vec2

    private val baseColor: Int
    val width: Float
    private val mass: Float

    val shape: Shape
    
    private var lifespan: Long
    private val fadeOut: Boolean

    private var acceleration: Vec2

    private var velocity: Vec2

    private var damping: Float

    /**
     * Resulting rotation angle to apply when drawing.
     */
    var rotation: Float = 0f
        private set

    // Resulting rotation speed for 3D:
    private val spin3D: Float

    // Resulting rotation speed for 2D:
    private val spin2D: Float

    private val pixelDensity: Float

    private var currentWidth = 0f
    private var fps = 0f
    private var gravity: Vec2

    var scale = 0f
        private set

    var argb = 0
        private set

    var alpha = 0
        private set

    var visible = false
        private set

    val isDead: Boolean
        get() = alpha <= 0

    private fun updatePhysics(deltaTime: Float, drawArea: Rect) {
        // For a positive deltaTime, fps * deltaTime is exactly 1 (0.016 s gives fps 62.5), so
        // movement, rotation, flip and fade apply fixed amounts per call; otherwise fps falls back
        // to 60.
        fps = if (deltaTime > 0) 1f / deltaTime else 60f

        if (position.y() > drawArea.height()) {
            // kill particle below the draw area
            alpha = 0
            return
        }

        // apply some damping while updating
        velocity.add(this.acceleration)
        velocity.damp(damping)
        position.addScaled(velocity, fps * deltaTime * pixelDensity)

        // count down the lifespan and fade out once it is over
        lifespan -= (1000f * deltaTime).toLong()
        if (lifespan <= 0) {
            applyFade(deltaTime)
        }

        // update rotation
        rotation += spin2D * deltaTime * fps
        if (rotation >= 360) {
            rotation = 0f
        }

        // update scale for 3D rotation
        currentWidth -= (deltaTime * abs(spin3D) * fps)
        if (currentWidth < 0) {
            currentWidth = this.width
        }

        scale = 2 * ((currentWidth / this.width) - 0.5f).absoluteValue
        // Keeps the base color's RGB and puts alpha in the top byte, e.g. alpha 0x80 with
        // 0xFF112233 gives 0x80112233.
        argb = (alpha shl 24) or (baseColor and 0xffffff)

        val x = position.x().toInt()
        val y = position.y().toInt()
        visible = drawArea.contains(x, y)
    }

    private fun applyFade(deltaTime: Float) {
        // With fadeOut, alpha drops by about 5 per step and is clamped at 0, so 255 reaches 0 in
        // 51 steps; without it the particle dies at once.
        alpha = if (fadeOut) RangeUtils.atLeast(alpha - (5 * deltaTime * fps).toInt(), 0) else 0
    }

    /**
     * Applies a force to the particle
     *
     * @param force The force to be applied
     */
    fun applyForce(force: Vec2) {
        this.acceleration.addScaled(force, 1 / mass)
    }

    fun update(deltaTime: Float, drawArea: Rect) {
        // Acceleration is only ever added to, so each call adds gravity divided by mass again and
        // the velocity gain grows from step to step.
        applyForce(gravity)
        updatePhysics(deltaTime, drawArea)
    }

    init {
        this.position = location
        this.baseColor = color
        this.width = width
        this.mass = mass
        this.shape = shape
        this.lifespan = lifespan
        this.fadeOut = fadeOut
        this.acceleration = acceleration
        this.velocity = velocity
        this.damping = damping
        this.spin3D = rotationSpeed3D
        this.spin2D = rotationSpeed2D
        this.pixelDensity = pixelDensity

        currentWidth = this.width
        this.fps = 60f
        // Positive y points down the screen, the same direction the below-draw-area check in
        // updatePhysics uses.
        this.gravity = Vec2(0.0f, 0.02f)

        this.alpha = 255;
        this.visible = true;
    }
}
