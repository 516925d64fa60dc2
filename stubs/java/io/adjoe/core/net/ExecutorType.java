/*
 * Stand-in for io.adjoe.core.net.ExecutorType of the adjoe SDK (not served). app.report2.TaskExecutor
 * routes by ordinal: NETWORK (0) to the io pool, MAIN (2) to the main thread, others to the disk pool.
 */
package io.adjoe.core.net;

public enum ExecutorType {
    NETWORK, DISK, MAIN
}
