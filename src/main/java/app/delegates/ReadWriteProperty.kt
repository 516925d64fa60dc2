/*
 * Extends the read-only contract with a setter that by delegation calls on every assignment. V is
 * invariant because it is both returned and accepted.
 */
package app.delegates

import kotlin.reflect.KProperty

/**
 * Base interface that can be used for implementing property delegates of read-write properties.
 *
 * @param T the type of the receiver from which this property is obtained or stored.
 * @param V the type of the property value.
 * */
internal interface ReadWriteProperty<in T, V> : ReadOnlyProperty<T, V> {
    /**
     * getValue is redeclared so that the getter returns this interface's invariant V.
     * Implementations such as ObservableProperty must supply both operators.
     */
    override operator fun getValue(thisRef: T, property: KProperty<*>): V
    /**
     * Sets the value of the property for the given object.
     * @param thisRef the object for which the value is set.
     * @param property the metadata for the property.
     * @param value the value to set.
     */
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
