/*
 * Performs blocking HTTP requests described by HttpRequest and reports every outcome as an
 * HttpResult rather than throwing. openConnection builds the final URL with query parameters and
 * timeouts. send applies method, headers and body through HttpUtils, connects, and reads either
 * the body or the error stream. download streams a 200 response to a file with progress callbacks,
 * and sendAsync runs send through TaskExecutor and hands the result back on the main executor.
 * Failures surface as codes: 701 for a failed download and 702 for a failed send.
 */
package app.report2;

import android.util.Log;

import androidx.annotation.Nullable;

import io.adjoe.core.net.NetworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class HttpClient {

    public static HttpResult send(HttpRequest request) throws IOException {
        HttpURLConnection connection = null;
        try {
            URLConnection baseConnection = openConnection(request);
            // Https always passes and plain http only when allowHttp is set; otherwise the
            // IllegalStateException below is caught and returned as a 702 result.
            if (baseConnection instanceof HttpsURLConnection
                    || request.allowHttp && baseConnection instanceof HttpURLConnection) {
                HttpURLConnection secureConnection = (HttpURLConnection) baseConnection;
                connection = secureConnection;

                // Method, headers and body must be set before connect(), because the request goes
                // out once the connection opens.
                secureConnection.setRequestMethod(request.method);
                HttpUtils.applyHeaders(request, secureConnection);
                HttpUtils.writeBody(request, secureConnection);

                secureConnection.connect();

                int status = secureConnection.getResponseCode();
                // Check for status code
                if (status >= 200 && status < 300) {
                    return new HttpResult(status, readBody(secureConnection), null);
                } else {
                    return new HttpResult(status, null, new NetworkException(
                            "Http Error",
                            HttpUtils.readStream(secureConnection.getErrorStream()),
                            status
                    ));
                }
            } else {
                throw new IllegalStateException("Only Https connection allowed or set allowHttp in the HttpRequest");
            }
        } catch (Exception e) {
            // Anything thrown above, including the code-700 "no host" error from openConnection,
            // is reported as 702 with the original exception as its cause.
            return new HttpResult(702, null, new NetworkException("HTTP request failed", e, 702));
        } finally {
            // connection is assigned only after the type check, so a connection that was refused
            // or failed to open is not disconnected here.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // The body is gunzipped only when Content-Encoding is exactly "gzip"; any other value is
        // read as is.
        return "gzip".equals(connection.getContentEncoding())
                ? HttpUtils.readStream(new GZIPInputStream(connection.getInputStream()))
                : HttpUtils.readStream(connection.getInputStream());
    }

    private static URLConnection openConnection(HttpRequest request) throws IOException, NetworkException {
        URLConnection connection;

        if (!request.url.startsWith("http")) {
            String message = Builders.newBuilder("There is no HOST for the provided url: ")
                    .append(request.url)
                    .toString();
            throw new NetworkException(message, 700);
        }

        StringBuilder urlWithParams = new StringBuilder();
        urlWithParams.append(request.url);

        // Create URL string with parameters
        if (request.params != null && !request.params.isEmpty()) {
            int index = 0;
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                try {
                    if (index == 0) {
                        urlWithParams.append("?");
                    } else {
                        urlWithParams.append("&");
                    }
                    urlWithParams.append(
                            String.format("%s=%s", param.getKey(),
                                    URLEncoder.encode(param.getValue(), "UTF-8"))
                    );
                    // index advances only after a successful append, so a parameter that fails to
                    // encode is skipped without using up the "?".
                    index++;
                } catch (UnsupportedEncodingException e) {
                    Log.e("SampleNetwork", "Unable to encode params");
                }
            }
        }

        // Create new URL connection
        connection = new URL(urlWithParams.toString()).openConnection();
        // Sixty-second connect and read timeouts apply to every connection opened here.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setDoInput(true);
        connection.setUseCaches(request.useCache);
        return connection;
    }

    /**
     * Background form of send: the request runs on TaskExecutor's NETWORK executor and the
     * callback, if given, is called on the MAIN executor. HTTP failures arrive through onSuccess
     * as an HttpResult whose isSuccess() is false; onError sees exceptions from the task
     * machinery.
     */
    public static void sendAsync(final HttpRequest request, final RequestCallback callback) {
        try {
            TaskExecutor.getInstance().submitCallable(
                    () -> sendQuietly(request),
                    new ResultCallback<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            if (callback != null) {
                                callback.onError(exception);
                            }
                        }
                    });
        } catch (Exception exception) {
            // Reached only if submitting the task itself throws.
            callback.onError(exception);
        }
    }

    private static HttpResult sendQuietly(HttpRequest request) throws Exception {
        return send(request);
    }

    public static HttpResult download(HttpRequest request,
            String directory,
            String fileName,
            @Nullable ProgressListener progressListener) throws IOException {
        HttpURLConnection connection = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // The cast accepts only https connections; a plain http URL throws ClassCastException
            // here and comes back as 701, even with allowHttp set.
            connection = (HttpsURLConnection) openConnection(request);
            HttpUtils.applyHeaders(request, connection);
            // This overrides the 60 s connect timeout from openConnection. Download connects
            // within 1 s and reads with a 60 s timeout.
            connection.setConnectTimeout(1000);
            HttpUtils.writeBody(request, connection);
            connection.connect();

            int status = connection.getResponseCode();
            // Only status 200 writes a file; any other code, including other 2xx codes, returns
            // with the error stream body.
            if (status == HttpURLConnection.HTTP_OK) {
                File path = new File(directory);
                // Create the folder if it doesn't exist
                if (!path.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // file throws and the call returns 701.
                    path.mkdirs();
                }
                File file = new File(path, fileName);
                fos = new FileOutputStream(file);
                is = connection.getInputStream();
                byte[] buffer = new byte[32768];
                int read;
                // Read the data from connection to the file
                int total = 0;
                // getContentLength() is -1 when the server sends no length, and that -1 is passed
                // on as the total.
                int fileLength = connection.getContentLength();
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    total = total + read;
                    if (progressListener != null) {
                        // total is cumulative: with a 70000-byte body and reads that fill the
                        // 32768-byte buffer, the calls are (32768, 70000), (65536, 70000) and
                        // (70000, 70000).
                        progressListener.onProgress(total, fileLength);
                    }
                }
                if (progressListener != null) {
                    if (total > 0) {
                        // A final call reports completion as (fileLength, fileLength), and only
                        // when at least one byte arrived; with an unknown length that is (-1, -1).
                        progressListener.onProgress(fileLength, fileLength);
                    }
                }

                fos.flush();
                return new HttpResult(status, null, null);
            } else {
                // Will fail with other than Http 200 response
                return new HttpResult(status, null, new NetworkException("Http Error",
                        HttpUtils.readStream(connection.getErrorStream()),
                        status));
            }

        } catch (Exception e) {
            // There was an error
            return new HttpResult(701, null, new NetworkException("Unable To Download a request", e, 701));
        } finally {
            // Streams close before disconnect on every path out of the method.
            HttpUtils.closeQuietly(is);
            HttpUtils.closeQuietly(fos);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
