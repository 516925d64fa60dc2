/*
 * Gives a synthetic frame named after CoroutineMarker, placed at getCallerElement's own line.
 */
package unnamed

internal class CallerLocator {
    fun getCallerElement(): StackTraceElement {
        return StackTraces.fromThrowable(Exception(), CoroutineMarker::class.java.simpleName)
    }
}
