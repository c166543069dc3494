/*
 * Builds a three-item error reply: the exception's simple class name, its message (possibly null)
 * and its full stack trace.
 */
package unnamed

/** The error reply of a host API call: the exception's class name, its message and its stack trace. */
object ErrorWrapper {
  fun wrap(exception: Throwable): List<Any?> =
    listOf(exception.javaClass.simpleName, exception.message, exception.stackTraceToString())
}
