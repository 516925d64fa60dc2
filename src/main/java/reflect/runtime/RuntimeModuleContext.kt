package reflect.runtime

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.PackagePartScopeCache as RuntimeModuleData
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectJavaClassFinder
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClassFinder as ReflectClassFinder
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeErrorReporter
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializationComponentsForJava
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializationComponents

class RuntimeModuleContext private constructor(
    val components: DeserializationComponents,
    val moduleData: RuntimeModuleData
) {
    val module: ModuleDescriptor get() = components.moduleDescriptor

    companion object Factory {
        fun create(
            classLoader: ClassLoader
        ): RuntimeModuleContext {
            val builtInsLoader = ReflectClassFinder(classLoader)
            // Class loader that loaded the Kotlin standard library
            val protobufLoader = Unit::class.java.classLoader

            val components = DeserializationComponentsForJava::Companion.get().createModuleData(
                builtInsLoader,
                ReflectClassFinder(protobufLoader),
                ReflectJavaClassFinder(classLoader),
                "runtime module for $classLoader",
                RuntimeErrorReporter.INSTANCE,
                JavaSourceElementFactory
            )

            val deserializationComponents = components.deserializationComponentsForJava.components
            val resolver: DeserializedDescriptorResolver = components.deserializedDescriptorResolver
            val moduleData = RuntimeModuleData(resolver, builtInsLoader)
            return RuntimeModuleContext(deserializationComponents, moduleData)
        }
    }
}
