package app.concurrent

import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.impl.storage.NotNullLazyValue
import kotlin.reflect.jvm.internal.impl.storage.NullableLazyValue

/**
 * Returns the value of this lazy value; the owner and the property are not used.
 */
public inline fun <T : Any> NotNullLazyValue<out T>.getValueOfLazy(thisRef: Any?, p: KProperty<*>): T {
    // The owner and property arguments exist only to match the getValue signature.
    return invoke()
}

/**
 * Returns the value, possibly null, of this lazy value; the owner and the property are not used.
 */
public inline fun <T : Any> NullableLazyValue<out T>.getValueOfNullable(thisRef: Any?, p: KProperty<*>): T? {
    // A null result is returned unchanged.
    return invoke()
}
