/*
 * Converts Map types to and from JSON with Gson. The factory resolves the map's key and value
 * types and picks a key adapter, with Boolean keys getting Gson's boolean-as-string adapter. It
 * also fetches the value adapter and a constructor for the concrete map class, then wraps them all
 * in the inner MapAdapter. MapAdapter writes a JSON object with string names, or an array of [key,
 * value] pairs when complexMapKeys is set and some key serializes to an array or object. Reading
 * accepts both shapes and rejects duplicate keys.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.JsonReaderInternalAccess
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.Streams
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

class MapAdapterFactory(
    private val constructorFactory: ConstructorConstructor,
    internal val complexMapKeys: Boolean
) : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
        val type = typeToken.type
        val rawType = typeToken.rawType
        // Any type that is not a Map returns null, so Gson falls back to its other factories.
        if (!Map::class.java.isAssignableFrom(rawType)) {
            return null
        }
        // Index 0 of the result is the key type and index 1 is the value type, as they are used
        // below.
        val keyAndValueTypes = `$Gson$Types`.getMapKeyAndValueTypes(type, `$Gson$Types`.getRawType(type))
        val keyAdapter = this.createKeyAdapter(gson, keyAndValueTypes[0])
        val valueAdapter = gson.getAdapter(TypeToken.get(keyAndValueTypes[1]))
        // The ObjectConstructor creates the concrete map instance that each read fills.
        val constructor = this.constructorFactory.get(typeToken)
        @Suppress("UNCHECKED_CAST")
        val adapter = this.MapAdapter<Any?, Any?>(
            gson,
            keyAndValueTypes[0],
            keyAdapter as TypeAdapter<Any?>,
            keyAndValueTypes[1],
            valueAdapter as TypeAdapter<Any?>,
            constructor as ObjectConstructor<out MutableMap<Any?, Any?>>
        )
        @Suppress("UNCHECKED_CAST")
        return adapter as TypeAdapter<T>
    }

    private fun createKeyAdapter(gson: Gson, type: Type): TypeAdapter<*> {
        // Primitive and boxed Boolean keys both get TypeAdapters.BOOLEAN_AS_STRING. Every other key type is looked up
        // through gson.getAdapter.
        return if (!(type != Boolean::class.javaPrimitiveType && type != Boolean::class.javaObjectType)) TypeAdapters.BOOLEAN_AS_STRING else gson.getAdapter(TypeToken.get(type))
    }

    /**
     * Declared inner so that write can read the outer complexMapKeys flag.
     */
    private inner class MapAdapter<K, V>(
        gson: Gson,
        keyType: Type,
        keyTypeAdapter: TypeAdapter<K>,
        valueType: Type,
        valueTypeAdapter: TypeAdapter<V>,
        private val mapConstructor: ObjectConstructor<out MutableMap<K, V>>
    ) : TypeAdapter<Map<K, V>>() {
        private val keyAdapter: TypeAdapter<K>
        private val valueAdapter: TypeAdapter<V>
        private fun keyToString(keyElement: JsonElement): String {
            // Primitive keys take the first of the three checked forms that applies. A null
            // element becomes the text "null". Array or object keys never reach here, because the
            // caller uses this path only when no key is a JSON array or object.
            if (keyElement.isJsonPrimitive) {
                val primitive = keyElement.asJsonPrimitive
                if (primitive.isNumber) {
                    return primitive.asNumber.toString()
                }
                if (primitive.isBoolean) {
                    return primitive.asBoolean.toString()
                }
                if (!primitive.isString) {
                    throw AssertionError()
                } else {
                    return primitive.asString
                }
            } else if (keyElement.isJsonNull) {
                return "null"
            } else {
                throw AssertionError()
            }
        }

        override fun write(out: JsonWriter, map: Map<K, V>?) {
            if (map == null) {
                out.nullValue()
            } else if (!complexMapKeys) {
                out.beginObject()
                val iterator = map.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    out.name(entry.key.toString())
                    valueAdapter.write(out, entry.value)
                }
                out.endObject()
            } else {
                // Every key is turned into a JSON tree first, because the output shape can only be
                // chosen after all keys have been seen. Keys and values are kept at matching list
                // positions.
                val keys = ArrayList<JsonElement>(map.size)
                val values = ArrayList<V>(map.size)
                var hasComplexKeys = false
                for (entry in map.entries) {
                    val keyElement = keyAdapter.toJsonTree(entry.key)
                    keys.add(keyElement)
                    values.add(entry.value)
                    hasComplexKeys = hasComplexKeys || keyElement.isJsonArray || keyElement.isJsonObject
                }
                // A single array or object key switches the whole map to pair form. For example, a
                // key serializing as {"x":1,"y":2} mapped to "a" is written as
                // [[{"x":1,"y":2},"a"]].
                if (hasComplexKeys) {
                    out.beginArray()
                    var i = 0
                    val size = keys.size
                    while (i < size) {
                        out.beginArray()
                        Streams.write(keys[i], out)
                        valueAdapter.write(out, values[i])
                        out.endArray()
                        ++i
                    }
                    out.endArray()
                } else {
                    // With only primitive or null keys, keyToString flattens each tree to a name,
                    // so a numeric key 1 gives the name "1".
                    out.beginObject()
                    var i = 0
                    val size = keys.size
                    while (i < size) {
                        out.name(keyToString(keys[i]))
                        valueAdapter.write(out, values[i])
                        ++i
                    }
                    out.endObject()
                }
            }
        }

        override fun read(reader: JsonReader): Map<K, V>? {
            val peek = reader.peek()
            if (peek == JsonToken.NULL) {
                reader.nextNull()
                return null
            } else {
                val constructed = mapConstructor.construct()
                // The shape is chosen from the first token alone, so either shape can be read
                // whatever complexMapKeys is set to.
                if (peek == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        // Each inner array must hold exactly a key and then a value, because
                        // endArray follows directly after the two reads.
                        reader.beginArray()
                        val key = keyAdapter.read(reader)
                        // put returns the value already stored for the key. A repeated key whose
                        // earlier value is non-null therefore makes the read fail.
                        if (constructed.put(key, valueAdapter.read(reader)) != null) {
                            throw JsonSyntaxException("duplicate key: $key")
                        }
                        reader.endArray()
                    }
                    reader.endArray()
                } else {
                    reader.beginObject()
                    while (reader.hasNext()) {
                        // promoteNameToValue makes the next property name readable as a value, so
                        // the key adapter can parse it; with an Integer key, the name "7" is read
                        // as 7.
                        JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader)
                        val key = keyAdapter.read(reader)
                        if (constructed.put(key, valueAdapter.read(reader)) != null) {
                            throw JsonSyntaxException("duplicate key: $key")
                        }
                    }
                    reader.endObject()
                }
                return constructed
            }
        }

        /**
         * The key and value adapters are wrapped by Gson's runtime-type wrapper together with their
         * declared types.
         */
        init {
            keyAdapter = runtimeTypeWrapper(gson, keyTypeAdapter, keyType)
            valueAdapter = runtimeTypeWrapper(gson, valueTypeAdapter, valueType)
        }
    }
}
