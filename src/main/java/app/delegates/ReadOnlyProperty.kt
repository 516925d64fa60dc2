/*
 * Defines the getter contract that Kotlin's by delegation calls on each read. T is contravariant
 * and V covariant, so a delegate accepting a broader receiver or returning a narrower value still
 * fits.
 */
package app.delegates

import kotlin.reflect.KProperty

/**
 * Base interface that can be used for implementing property delegates of read-only properties.
 *
 * @param T the type of the receiver from which this property is obtained.
 * @param V the type of the property value.
 */
internal interface ReadOnlyProperty<in T, out V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
