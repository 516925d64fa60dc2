/*
 * Only two outcomes, so callers can't tell one non-200 code from another.
 */
package api

/** Outcome of an ApiClient call: HTTP 200 or anything else. */
enum class ResultStatus {
    SUCCEEDED,
    FAILED
}
