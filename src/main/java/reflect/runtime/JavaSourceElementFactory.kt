package reflect.runtime

import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaElement
import kotlin.reflect.jvm.internal.impl.load.java.sources.JavaSourceElement as SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.sources.JavaSourceElementFactory as SourceElementFactory
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement

object JavaSourceElementFactory : SourceElementFactory {
    override fun source(javaElement: JavaElement): SourceElement =
        JavaSourceElement(javaElement as ReflectJavaElement)

    class JavaSourceElement(private val javaElement: ReflectJavaElement) : SourceElement {
        override fun getContainingFile(): SourceFile = SourceFile.NO_SOURCE_FILE
        override fun getJavaElement(): ReflectJavaElement = javaElement
        override fun toString(): String = JavaSourceElement::class.java.name + ": $javaElement"
    }
}
