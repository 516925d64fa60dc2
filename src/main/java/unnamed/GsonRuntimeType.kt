/*
 * Creates Gson's internal runtime-type wrapper by reflection: it looks up the class and its
 * three-argument constructor by name and makes the constructor accessible.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.lang.reflect.Type

/**
 * Gson's TypeAdapterRuntimeTypeWrapper (writes a value with the adapter of its runtime type),
 * which Gson keeps package-private.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> runtimeTypeWrapper(gson: Gson, delegate: TypeAdapter<T>, type: Type): TypeAdapter<T> {
    // Class.forName or getDeclaredConstructor throws when the Gson on the classpath lacks this
    // class or this constructor signature.
    val constructor = Class.forName("com.google.gson.internal.bind.TypeAdapterRuntimeTypeWrapper")
        .getDeclaredConstructor(Gson::class.java, TypeAdapter::class.java, Type::class.java)
    constructor.isAccessible = true
    return constructor.newInstance(gson, delegate, type) as TypeAdapter<T>
}
