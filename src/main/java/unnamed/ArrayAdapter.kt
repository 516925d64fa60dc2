/*
 * Serializes Java arrays, including generic array types, to and from JSON arrays with Gson.
 * FACTORY recognises array types, gets the adapter for the component type and builds an
 * ArrayAdapter around it. write walks the array reflectively. read gathers the elements into a
 * list and then copies them into a new array of the component's raw class.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Array
import java.lang.reflect.GenericArrayType

class ArrayAdapter<E>(gson: Gson, elementTypeAdapter: TypeAdapter<E>, private val componentType: Class<E>) : TypeAdapter<Any>() {
    private val elementAdapter = runtimeTypeWrapper(gson, elementTypeAdapter, componentType)

    @Suppress("UNCHECKED_CAST")
    override fun write(out: JsonWriter, array: Any?) {
        if (array == null) {
            out.nullValue()
        } else {
            out.beginArray()
            for (i in 0 until Array.getLength(array)) {
                val value = Array.get(array, i)
                elementAdapter.write(out, value as E)
            }
            out.endArray()
        }
    }

    override fun read(reader: JsonReader): Any? {
        // A JSON null yields a null array rather than an empty one.
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(elementAdapter.read(reader))
            }
            reader.endArray()
            // The length is only known once the whole JSON array has been read, which is why the
            // elements are buffered in a list first; three elements produce an array of length
            // three.
            val array = Array.newInstance(componentType, list.size)
            for (i in 0 until list.size) {
                Array.set(array, i, list[i])
            }
            array
        }
    }

    companion object {
        @JvmField
        val FACTORY: TypeAdapterFactory = object : TypeAdapterFactory {
            override fun <T> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
                val type = typeToken.type

                // Only a GenericArrayType or a Class that is an array is handled. Any other type
                // returns null, so Gson moves on to its other factories.
                if (type is GenericArrayType || type is Class<*> && type.isArray) {
                    val componentType = `$Gson$Types`.getArrayComponentType(type)

                    @Suppress("UNCHECKED_CAST")
                    val componentTypeAdapter = gson.getAdapter(TypeToken.get(componentType)) as TypeAdapter<Any>

                    @Suppress("UNCHECKED_CAST")
                    return ArrayAdapter(gson, componentTypeAdapter, `$Gson$Types`.getRawType(componentType) as Class<Any>) as TypeAdapter<T>
                } else {
                    return null
                }
            }
        }
    }
}
