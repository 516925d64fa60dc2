/*
 * No operation returns a new vector, so sharing one instance shares every change.
 */
package model

/**
 * A mutable 2D vector for particle physics; the operations change this vector in place.
 */
class Vec2(private var x: Float = 0f, private var y: Float = 0f) {

    fun x(): Float = x

    fun y(): Float = y

    fun add(other: Vec2) {
        x += other.x
        y += other.y
    }

    fun damp(factor: Float) {
        x *= factor
        y *= factor
    }

    /**
     * Adding (3, 4) scaled by 0.5 adds (1.5, 2); other is left unchanged.
     */
    fun addScaled(other: Vec2, scale: Float) {
        x += other.x * scale
        y += other.y * scale
    }
}
