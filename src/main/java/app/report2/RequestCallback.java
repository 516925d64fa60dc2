package app.report2;

/**
 * RequestCallback is a generic callback for asynchronous requests.
 */
public interface RequestCallback {
  /**
   * SentryRequestCallback implements this to log the outcome of each post.
   */
  void onSuccess(HttpResult response);
  void onError(Exception exception);
}
