package descriptors.scope

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c
import kotlin.reflect.jvm.internal.impl.descriptors.r0
import kotlin.reflect.jvm.internal.impl.types.d0_2
import l6.e_2

interface ClassMemberProvider {
    /**
     * Returns an empty collection from every method for any class descriptor, so callers can use
     * it where no members should be supplied.
     */
    object Empty : ClassMemberProvider {

        override fun getDescriptors(classDescriptor: ClassDescriptor): Collection<c> = emptyList()

        override fun getTypes(classDescriptor: ClassDescriptor): Collection<d0_2> = emptyList()

        override fun getFunctions(name: e_2, classDescriptor: ClassDescriptor): Collection<r0> = emptyList()

        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<e_2> = emptyList()
    }

    /**
     * Each method takes the class descriptor being looked up, so one provider can serve many
     * classes.
     */
    fun getDescriptors(classDescriptor: ClassDescriptor): Collection<c>

    fun getTypes(classDescriptor: ClassDescriptor): Collection<d0_2>

    fun getFunctions(name: e_2, classDescriptor: ClassDescriptor): Collection<r0>

    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<e_2>
}
