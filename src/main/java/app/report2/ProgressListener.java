/*
 * Receives the bytes downloaded so far and the expected total, which HttpClient passes as -1 when
 * the length is unknown.
 */
package app.report2;

public interface ProgressListener {
    void onProgress(int downloaded, int total);
}
