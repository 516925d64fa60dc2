/*
 * A one-constant enum, so any error built from it carries the same code.
 */
package app.errors

/** Error codes of the SDK's own error JSON. */
enum class ErrorType {
    ERROR_INVALID_DATA
}
