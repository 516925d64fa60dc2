/*
 * Supplies Kotlin reflection with source elements for Java elements found at runtime. Each element
 * is wrapped in a RuntimeSourceElement, which reports no source file and returns the element
 * itself.
 */
package reflect.runtime

import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaElement
import kotlin.reflect.jvm.internal.impl.load.java.sources.JavaSourceElement
import kotlin.reflect.jvm.internal.impl.load.java.sources.JavaSourceElementFactory
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement

object RuntimeSourceElementFactory : JavaSourceElementFactory {
    /**
     * The cast requires a ReflectJavaElement; any other JavaElement throws ClassCastException.
     */
    override fun source(javaElement: JavaElement): JavaSourceElement =
        RuntimeSourceElement(javaElement as ReflectJavaElement)

    class RuntimeSourceElement(private val javaElement: ReflectJavaElement) : JavaSourceElement {
        override fun getContainingFile(): SourceFile = SourceFile.NO_SOURCE_FILE
        override fun getJavaElement(): ReflectJavaElement = javaElement
        // The text is the class name followed by the element, for debugging output.
        override fun toString(): String = RuntimeSourceElement::class.java.name + ": $javaElement"
    }
}
