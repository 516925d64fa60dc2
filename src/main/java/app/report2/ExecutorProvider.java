/*
 * Type with no methods; TaskExecutor casts its provider to ExecutorPools to reach the pools.
 */
package app.report2;

public interface ExecutorProvider {
}
