package unnamed

import java.lang.reflect.Array
import java.lang.reflect.GenericArrayType

/**
 * componentType is kept so reads can create a correctly typed array, including primitive arrays.
 */
class ArrayAdapter<E>(gson: o1_2, elementTypeAdapter: m1_2<E>, private val componentType: Class<E>) : m1_2<Any>() {
    private val elementAdapter = s1(gson, elementTypeAdapter, componentType)

    @Suppress("UNCHECKED_CAST")
    override fun d(out: j1_2, array: Any?) {
        if (array == null) {
            out.T()
        } else {
            out.y()
            // Reflective access also works for primitive arrays, boxing each element.
            for (i in 0 until Array.getLength(array)) {
                val value = Array.get(array, i)
                elementAdapter.d(out, value as E)
            }
            out.H()
        }
    }

    override fun b(reader: n0_2): Any? {
        return if (reader.Z() == p0_2.NULL) {
            reader.W()
            null
        } else {
            // The length is unknown until the array ends, so elements are buffered in a list
            // first.
            val list = ArrayList<Any?>()
            reader.c()
            while (reader.O()) {
                list.add(elementAdapter.b(reader))
            }
            reader.B()
            // For a primitive component type, Array.set unboxes each element. A null element there
            // throws IllegalArgumentException.
            val array = Array.newInstance(componentType, list.size)
            for (i in 0 until list.size) {
                Array.set(array, i, list[i])
            }
            array
        }
    }

    companion object {
        @JvmField
        val FACTORY: q1 = object : q1 {
            override fun <T> a(gson: o1_2, typeToken: w1<T>): m1_2<T>? {
                val type = typeToken.d()

                // Matches both generic array types and array classes. Every other type returns
                // null.
                if (type is GenericArrayType || type is Class<*> && (type as Class<out Any?>).isArray) {
                    val componentType = b_2.p(type)

                    @Suppress("UNCHECKED_CAST")
                    val componentTypeAdapter = gson.m(w1.c(componentType)) as m1_2<Any>

                    @Suppress("UNCHECKED_CAST")
                    return ArrayAdapter(gson, componentTypeAdapter, b_2.q(componentType) as Class<Any>) as m1_2<T>
                } else {
                    return null
                }
            }
        }
    }
}
