package descriptors.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.r0

/**
 * The class descriptor is passed to every filter, though neither filter here reads it.
 */
interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0): Boolean

    // Rejects functions that carry the excluded annotation
    object NotAnnotated : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0): Boolean {
            val annotations = functionDescriptor.annotations
            return !annotations.m(FilterAnnotations.excludedAnnotation())
        }
    }

    /**
     * Ignores both arguments and keeps every function.
     */
    object AcceptAll : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0): Boolean = true
    }
}
