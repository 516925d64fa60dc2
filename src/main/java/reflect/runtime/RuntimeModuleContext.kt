/*
 * Builds the deserialization setup that Kotlin reflection needs for one class loader. create pairs
 * a Kotlin class finder for the given loader with a second one for the loader that holds the
 * standard library, adds a Java class finder, and has DeserializationComponentsForJava assemble
 * module data from them. The resulting components supply the module descriptor.
 */
package reflect.runtime

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.PackagePartScopeCache
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectJavaClassFinder
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClassFinder
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeErrorReporter
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializationComponentsForJava
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializationComponents

/**
 * The private constructor means instances can only come from Factory.create.
 */
class RuntimeModuleContext private constructor(
    val components: DeserializationComponents,
    val packagePartScopeCache: PackagePartScopeCache
) {
    /**
     * Read from components on each access rather than stored.
     */
    val module: ModuleDescriptor get() = components.moduleDescriptor

    companion object Factory {
        fun create(
            classLoader: ClassLoader
        ): RuntimeModuleContext {
            val kotlinClassFinder = ReflectKotlinClassFinder(classLoader)
            // Class loader that loaded the Kotlin standard library
            val stdlibClassLoader = Unit::class.java.classLoader

            // The name string only labels the module with the loader's string form.
            val moduleData = DeserializationComponentsForJava::Companion.get().createModuleData(
                kotlinClassFinder,
                ReflectKotlinClassFinder(stdlibClassLoader),
                ReflectJavaClassFinder(classLoader),
                "runtime module for $classLoader",
                RuntimeErrorReporter.INSTANCE,
                RuntimeSourceElementFactory
            )

            val deserializationComponents = moduleData.deserializationComponentsForJava.components
            val resolver: DeserializedDescriptorResolver = moduleData.deserializedDescriptorResolver
            // The cache is built from the same resolver and kotlinClassFinder, so package parts
            // resolve against the same loader as the components.
            val packagePartScopeCache = PackagePartScopeCache(resolver, kotlinClassFinder)
            return RuntimeModuleContext(deserializationComponents, packagePartScopeCache)
        }
    }
}
