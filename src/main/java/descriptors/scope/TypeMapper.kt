/*
 * Lets a caller replace the type computed for a class id; Identity returns the computed type
 * unchanged and ignores the id.
 */
package descriptors.scope

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.SimpleType

interface TypeMapper {
    fun mapType(classId: ClassId, computedType: SimpleType): SimpleType

    object Identity : TypeMapper {
        override fun mapType(classId: ClassId, computedType: SimpleType): SimpleType {
            return computedType
        }
    }
}
