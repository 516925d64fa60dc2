/*
 * Takes its lock through repeated 50 ms tryLock attempts and runs checkCancelled after each failed
 * attempt, so throwing from checkCancelled stops the wait. An InterruptedException goes to
 * interruptedExceptionHandler instead of propagating.
 */
package app.concurrent

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

public class LockWithCancellation(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) :
    DelegatingLock(lock) {

    public constructor(
        checkCancelled: Runnable,
        interruptedExceptionHandler: (InterruptedException) -> Unit
    )
        :
            this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    // Polls the lock so that cancellation is checked every 50 ms while waiting
    override fun lock() {
        var locked = false
        try {
            while (!locked) {
                // A free lock is taken at once; otherwise each wait lasts at most 50 ms before
                // cancellation is checked again.
                locked = getLock().tryLock(50, TimeUnit.MILLISECONDS)
                if (!locked) {
                    checkCancelled.run()
                }
            }
        } catch (e: InterruptedException) {
            // If the handler returns normally, lock() returns without holding the lock.
            interruptedExceptionHandler(e)
        }
    }
}
