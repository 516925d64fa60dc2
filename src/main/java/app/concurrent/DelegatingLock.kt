/*
 * Implements SimpleLock by passing lock and unlock to a wrapped Lock, a ReentrantLock by default.
 * getLock exposes that Lock to subclasses so they can use its other methods, such as timed
 * tryLock.
 */
package app.concurrent

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.jvm.internal.impl.storage.SimpleLock

public open class DelegatingLock(private val lock: Lock = ReentrantLock()) : SimpleLock {

    protected fun getLock() : Lock {
        return lock;
    }

    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }
}
