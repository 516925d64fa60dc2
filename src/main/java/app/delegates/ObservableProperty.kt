/*
 * Holds one value per delegate instance and routes every assignment through two hooks.
 * beforeChange can veto the change, and afterChange reacts once the new value is stored.
 * Subclasses override only the hooks, and reads just return the stored value.
 */
package app.delegates

import kotlin.reflect.KProperty

/**
 * Property delegate that stores its value and calls back before and after each change.
 *
 * @param V the type of the property value.
 */
internal abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
    /** The object contained in this holder. */
    private var value = initialValue

    /** The value of the property. */
    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    /** The value of the property. */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        // The old value is captured first, so both hooks see what was stored before this
        // assignment, even after it is overwritten.
        val oldValue = this.value
        // On a veto the method returns early, the stored value stays, and afterChange is not
        // called.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        // afterChange runs even when the new value equals the old one, since no equality check is
        // made.
        afterChange(property, oldValue, value)
    }

    /**
     * The callback which is called before a change to the property value is attempted.
     * The value of the property hasn't been changed yet, when this callback is invoked.
     * If the callback returns `true` the value of the property is being set to the new value,
     * and if the callback returns `false` the new value is discarded and the property remains its old value.
     * @param property the metadata for the property.
     * @param oldValue the old object contained in this holder.
     * @param newValue the new value.
     * @return true if assignment is allowed.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    /**
     * The callback which is called after the change of the property is made. The value of the property
     * has changed at this point.
     * @param property the metadata for the property.
     * @param oldValue the old object contained in this holder.
     * @param newValue the new value.
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}
}
