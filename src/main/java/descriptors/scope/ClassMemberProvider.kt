/*
 * Declares a source of extra members for a class descriptor: constructors, types, functions with a
 * given name, and the names of those functions. Callers pass the class on each query, so one
 * provider can serve many classes.
 */
package descriptors.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ClassMemberProvider {
    /**
     * Empty answers every query with an empty list, for callers that need a provider but add no
     * members.
     */
    object Empty : ClassMemberProvider {

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor> = emptyList()

        override fun getTypes(classDescriptor: ClassDescriptor): Collection<KotlinType> = emptyList()

        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> = emptyList()

        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> = emptyList()
    }

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>

    fun getTypes(classDescriptor: ClassDescriptor): Collection<KotlinType>

    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>

    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>
}
