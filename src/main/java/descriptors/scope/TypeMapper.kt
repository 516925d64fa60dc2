package descriptors.scope

import kotlin.reflect.jvm.internal.impl.types.j0
import l6.b_2

interface TypeMapper {
    fun mapType(classId: b_2, computedType: j0): j0

    /**
     * Ignores classId and returns computedType unchanged.
     */
    object Identity : TypeMapper {
        override fun mapType(classId: b_2, computedType: j0): j0 {
            return computedType
        }
    }
}
