package reflect.runtime

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.n_2
import kotlin.reflect.jvm.internal.impl.descriptors.t0
import source.SourceElement
import source.SourceElementFactory
import structure.JavaElement

object JavaSourceElementFactory : SourceElementFactory {
    override fun createSourceElement(javaElement: JavaElement): SourceElement =
        JavaSourceElement(javaElement as n_2)

    class JavaSourceElement(private val javaElement: n_2) : SourceElement {
        override fun getContainingFile(): t0 = t0.a
        override fun getJavaElement(): n_2 = javaElement
        override fun toString(): String = JavaSourceElement::class.java.name + ": $javaElement"
    }
}
