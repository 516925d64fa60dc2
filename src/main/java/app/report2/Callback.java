/*
 * Two-outcome listener: onSuccess receives the result and onError the exception.
 */
package app.report2;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Exception error);
}
