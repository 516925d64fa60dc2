package reflect.runtime

import kotlin.reflect.jvm.internal.impl.descriptors.c0
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.e_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.h

class RuntimeModuleContext private constructor(
    val components: h,
    val moduleData: RuntimeModuleData
) {
    val module: c0 get() = components.p()

    companion object Factory {
        fun create(
            classLoader: ClassLoader
        ): RuntimeModuleContext {
            val builtInsLoader = ReflectClassFinder(classLoader)
            // Class loader that loaded the Kotlin standard library
            val protobufLoader = Unit::class.java.classLoader

            val components = e_2.b.a(
                builtInsLoader,
                ReflectClassFinder(protobufLoader),
                ReflectJavaClassFinder(classLoader),
                "runtime module for $classLoader",
                RuntimeErrorReporter,
                JavaSourceElementFactory
            )

            val deserializationComponents = components.a().a()
            val resolver: DeserializedDescriptorResolver = components.b()
            val moduleData = RuntimeModuleData(resolver, builtInsLoader)
            return RuntimeModuleContext(deserializationComponents, moduleData)
        }
    }
}
