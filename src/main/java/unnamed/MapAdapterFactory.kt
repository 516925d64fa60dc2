package unnamed

import java.lang.reflect.Type

/**
 * Builds adapters only for Map types. complexMapKeys selects how keys are written.
 */
class MapAdapterFactory(
    private val constructorFactory: z,
    internal val complexMapKeys: Boolean
) : q1 {
    override fun <T : Any?> a(gson: o1_2, typeToken: w1<T>): m1_2<T>? {
        val type = typeToken.d()
        val rawType = typeToken.a()
        // Any raw type that is not a Map gets no adapter (null).
        if (!Map::class.java.isAssignableFrom(rawType)) {
            return null
        }
        // Index 0 holds the key type and index 1 the value type. Both are used below in that
        // order.
        val keyAndValueTypes = b_2.n(type, b_2.q(type))
        val keyAdapter = this.createValueAdapter(gson, keyAndValueTypes[0])
        val valueAdapter = gson.m(w1.c(keyAndValueTypes[1]))
        val constructor = this.constructorFactory.c(typeToken)
        @Suppress("UNCHECKED_CAST")
        val adapter = this.MapAdapter<Any?, Any?>(
            gson,
            keyAndValueTypes[0],
            keyAdapter as m1_2<Any?>,
            keyAndValueTypes[1],
            valueAdapter as m1_2<Any?>,
            constructor as h<out MutableMap<Any?, Any?>>
        )
        @Suppress("UNCHECKED_CAST")
        return adapter as m1_2<T>
    }

    private fun createValueAdapter(gson: o1_2, type: Type): m1_2<*> {
        // Primitive and boxed Boolean keys both get u1_2.f. Every other key type is looked up
        // through gson.m.
        return if (!(type != Boolean::class.javaPrimitiveType && type != Boolean::class.javaObjectType)) u1_2.f else gson.m(w1.c(type))
    }

    private inner class MapAdapter<K, V>(
        gson: o1_2,
        keyType: Type,
        keyTypeAdapter: m1_2<K>,
        valueType: Type,
        valueTypeAdapter: m1_2<V>,
        private val mapConstructor: h<out MutableMap<K, V>>
    ) : m1_2<Map<K, V>>() {
        private val keyAdapter: m1_2<K>
        private val valueAdapter: m1_2<V>
        private fun keyToString(keyElement: v_2): String {
            // Primitive keys take the first of the three checked forms that applies. A null
            // element becomes the text "null". Array or object keys never reach here, because the
            // caller uses this path only when no key set e() or h().
            if (keyElement.i()) {
                val primitive = keyElement.d()
                if (primitive.v()) {
                    return primitive.s().toString()
                }
                if (primitive.u()) {
                    return primitive.n().toString()
                }
                if (!primitive.w()) {
                    throw AssertionError()
                } else {
                    return primitive.t()
                }
            } else if (keyElement.f()) {
                return "null"
            } else {
                throw AssertionError()
            }
        }

        override fun d(out: j1_2, map: Map<K, V>?) {
            if (map == null) {
                out.T()
            } else if (!complexMapKeys) {
                out.B()
                val iterator = map.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    out.h(entry.key.toString())
                    valueAdapter.d(out, entry.value)
                }
                out.N()
            } else {
                // All keys are converted first, so the output shape can be chosen before anything
                // is written.
                val keys = ArrayList<v_2>(map.size)
                val values = ArrayList<V>(map.size)
                var hasComplexKeys = false
                for (entry in map.entries) {
                    val keyElement = keyAdapter.a(entry.key)
                    keys.add(keyElement)
                    values.add(entry.value)
                    hasComplexKeys = hasComplexKeys || keyElement.e() || keyElement.h()
                }
                if (hasComplexKeys) {
                    // Any complex key switches the whole map to an array of [key, value] arrays.
                    out.y()
                    var i = 0
                    val size = keys.size
                    while (i < size) {
                        out.y()
                        f1_2.b(keys[i], out)
                        valueAdapter.d(out, values[i])
                        out.H()
                        ++i
                    }
                    out.H()
                } else {
                    // Otherwise the map is written as an object, keeping entry order.
                    out.B()
                    var i = 0
                    val size = keys.size
                    while (i < size) {
                        out.h(keyToString(keys[i]))
                        valueAdapter.d(out, values[i])
                        ++i
                    }
                    out.N()
                }
            }
        }

        override fun b(reader: n0_2): Map<K, V>? {
            val peek = reader.Z()
            // A JSON null is consumed and yields a null map, not an empty one.
            if (peek == p0_2.NULL) {
                reader.W()
                return null
            } else {
                val constructed = mapConstructor.a()
                // This branch reads the pair-array form written above: an inner array per entry
                // holding the key, then the value.
                if (peek == p0_2.BEGIN_ARRAY) {
                    reader.c()
                    while (reader.O()) {
                        reader.c()
                        val key = keyAdapter.b(reader)
                        // A second entry with the same key fails the read instead of silently
                        // overwriting.
                        if (constructed.put(key, valueAdapter.b(reader)) != null) {
                            throw o0_2("duplicate key: $key")
                        }
                        reader.B()
                    }
                    reader.B()
                } else {
                    reader.p()
                    while (reader.O()) {
                        r0.a.a(reader)
                        val key = keyAdapter.b(reader)
                        if (constructed.put(key, valueAdapter.b(reader)) != null) {
                            throw o0_2("duplicate key: $key")
                        }
                    }
                    reader.D()
                }
                return constructed
            }
        }

        /**
         * The key and value adapters are wrapped by s1 together with their declared types.
         */
        init {
            keyAdapter = s1(gson, keyTypeAdapter, keyType)
            valueAdapter = s1(gson, valueTypeAdapter, valueType)
        }
    }
}
