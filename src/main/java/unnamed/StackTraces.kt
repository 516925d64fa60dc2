/*
 * Builds a synthetic frame whose class is "_COROUTINE.<identifier>" and whose method is "_". The
 * file and line come from the throwable's top frame, so an empty stack trace throws.
 */
package unnamed

internal object StackTraces {
    private const val COROUTINE_PREFIX = "_COROUTINE"

    fun fromThrowable(throwable: Throwable, identifier: String): StackTraceElement {
        return buildStackTraceElement(throwable, identifier)
    }

    private fun buildStackTraceElement(throwable: Throwable, identifier: String): StackTraceElement =
        StackTraceElement("$COROUTINE_PREFIX.$identifier", "_", throwable.stackTrace[0].fileName, throwable.stackTrace[0].lineNumber)
}
