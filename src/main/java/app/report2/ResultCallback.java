package app.report2;

/**
 * Callback for asynchronous results.
 *
 * @param <T> A generic type for success results
 */
public interface ResultCallback<T> {

    /**
     * onSuccess is called with a successful result.
     *
     * @param result Success result
     */
    void onSuccess(T result);

    /**
     * onFailure is called with an Exception describing what went wrong.
     *
     * @param exception Exception describing what went wrong
     */
    void onFailure(Exception exception);
}
