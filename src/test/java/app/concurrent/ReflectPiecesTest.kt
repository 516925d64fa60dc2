/*
 * Checks small runtime pieces in isolation: lock wrappers, lazy storage values, variance
 * conversion, an empty collection, and descriptor member providers and filters. The lock tests use
 * two CountDownLatch instances to coordinate a second thread, so the lock is provably held
 * elsewhere before the wrapper tries it. The descriptor tests build JDK dynamic proxies that
 * answer only the methods the filters call and return null for every other method.
 */
package app.concurrent

import app.collections.ObjectCollection
import app.types.TypeReferenceHolder
import descriptors.scope.ClassMemberProvider
import descriptors.scope.FunctionFilter
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilterKt
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import reflect.variance.toTypeVariance

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReflectPiecesTest {

    /**
     * Only its property reference ::label is used, as the property argument the lazy-value getters
     * take.
     */
    private val label = "value"

    @Test
    fun delegatingLockForwardsAndCancellableLockPolls() {
        val inner = ReentrantLock()
        // The lock is taken through the wrapper and released on inner directly, which succeeds
        // only if the wrapper's lock() reached inner.
        DelegatingLock(inner).lock()
        assertTrue(inner.isHeldByCurrentThread)
        inner.unlock()

        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The background thread takes inner, opens held, and keeps the lock until release opens,
        // so the wrapper below has to wait.
        Thread { inner.lock(); held.countDown(); release.await(); inner.unlock() }.start()
        held.await()
        var checks = 0
        // The first callback is expected to run repeatedly while inner is busy; on its second run
        // it opens release so the other thread unlocks. The last callback rethrows, so an
        // InterruptedException would fail the test.
        LockWithCancellation(inner, { if (++checks == 2) release.countDown() }, { throw it }).lock()
        // checks >= 2 shows the wrapper kept waiting across the release rather than taking the
        // lock on its first try.
        assertTrue(inner.isHeldByCurrentThread && checks >= 2)
        inner.unlock()
    }

    @Test
    fun cancellableLockReturnsWithoutTheLockWhenInterrupted() {
        val inner = ReentrantLock()
        val held = CountDownLatch(1)
        // The daemon thread holds the lock for two seconds and never unlocks, and being a daemon
        // it cannot keep the test JVM alive.
        Thread { inner.lock(); held.countDown(); Thread.sleep(2000) }.apply { isDaemon = true; start() }
        held.await()
        var interrupted: InterruptedException? = null
        // With the interrupt flag already set, the wrapper is expected to hand the
        // InterruptedException to its last callback and return from lock() without holding inner.
        Thread.currentThread().interrupt()
        LockWithCancellation(inner, {}, { interrupted = it }).lock()
        assertTrue(interrupted != null)
        assertFalse(inner.isHeldByCurrentThread)
    }

    @Test
    fun lazyValuesVarianceAndHolders() {
        val storage = LockBasedStorageManager.NO_LOCKS
        // getValueOfLazy and getValueOfNullable take a receiver and a property, as a delegate
        // getter does; null and ::label fill those slots.
        assertEquals(42, storage.createLazyValue { 42 }.getValueOfLazy(null, ::label))
        assertNull(storage.createNullableLazyValue<String> { null }.getValueOfNullable(null, ::label))
        assertEquals(TypeVariance.IN, Variance.IN_VARIANCE.toTypeVariance())
        assertEquals(TypeVariance.OUT, Variance.OUT_VARIANCE.toTypeVariance())
        // Getting the same instance from two calls shows that getTypeReference returns one shared
        // object.
        assertSame(TypeReferenceHolder.getTypeReference(), TypeReferenceHolder.getTypeReference())

        val empty = ObjectCollection()
        val array = arrayOf<Any?>("x", "y")
        // Under the Collection.toArray contract, an empty collection returns the given array
        // itself and sets the slot just past its last element, index 0, to null; "y" is left
        // untouched.
        assertSame(array, empty.toArray(array))
        assertEquals(listOf(null, "y"), array.toList())
        // containsAll of an empty list is true even for an empty receiver, and any element makes
        // it false.
        assertTrue(empty.containsAll(emptyList<Any>()))
        assertFalse(empty.containsAll(listOf("x")))
        assertTrue(runCatching { empty.add("x") }.exceptionOrNull() is UnsupportedOperationException)
    }

    /**
     * Builds a function descriptor whose annotations report hasAnnotation true only for the given
     * name. Every other proxied method returns null, which the proxy cannot turn into a primitive,
     * so callers may touch only getAnnotations and hasAnnotation.
     */
    private fun function(annotated: FqName?): SimpleFunctionDescriptor {
        val annotations = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Annotations::class.java)) { _, m, args ->
            if (m.name == "hasAnnotation") args[0] == annotated else null
        }
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SimpleFunctionDescriptor::class.java)) { _, m, _ ->
            if (m.name == "getAnnotations") annotations else null
        } as SimpleFunctionDescriptor
    }

    @Test
    fun descriptorProvidersAndFilters() {
        // owner is only passed through, and every method on it returns null.
        val owner = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClassDescriptor::class.java)) { _, _, _ -> null } as ClassDescriptor
        assertTrue(ClassMemberProvider.Empty.getConstructors(owner).isEmpty())
        assertTrue(ClassMemberProvider.Empty.getFunctionNames(owner).isEmpty())
        val platformDependent = PlatformDependentDeclarationFilterKt.getPLATFORM_DEPENDENT_ANNOTATION_FQ_NAME()
        // NotAnnotated rejects a function that carries the platform-dependent annotation and
        // accepts one that carries any other annotation, while AcceptAll accepts both.
        assertFalse(FunctionFilter.NotAnnotated.accept(owner, function(platformDependent)))
        assertTrue(FunctionFilter.NotAnnotated.accept(owner, function(FqName("kotlin.Deprecated"))))
        assertTrue(FunctionFilter.AcceptAll.accept(owner, function(platformDependent)))
    }
}
