/*
 * Low-level helpers for one HttpURLConnection exchange. They copy request headers onto the
 * connection, write the request body with optional gzip compression, and read a response stream
 * into a string. Streams are closed through closeQuietly, which logs an IOException from close
 * instead of throwing it. That keeps a close failure from replacing a result or an exception
 * already in flight. applyHeaders has to run before writeBody, because request properties cannot
 * be set once the connection's output stream has been opened.
 */
package app.report2;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class HttpUtils {
    /**
     * A null stream gives an empty string. readLine strips line terminators and the lines are
     * joined with nothing between them, so a body of a\nb comes back as ab. Bytes are decoded with
     * the platform default charset.
     */
    static String readStream(@Nullable InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the wrapped stream. Closing inputStream as well
            // covers the case where the reader was never created.
            closeQuietly(reader);
            closeQuietly(inputStream);
        }
    }

    static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("SdkNetwork", "Unable to close the stream", e);
        }
    }

    static void writeBody(@NonNull HttpRequest httpRequest, @NonNull HttpURLConnection urlConnection) throws IOException {
        // TextUtils.isEmpty treats null and empty alike, so neither one opens an output stream.
        if (!TextUtils.isEmpty(httpRequest.body)) {
            DataOutputStream dataOutputStream = null;
            try {
                // Output must be enabled before getOutputStream is called, or the connection
                // refuses to give one.
                urlConnection.setDoOutput(true);
                // Compression is switched on only when the content-encoding header holds exactly
                // gzip. The value is compared with equals, so Gzip does not match.
                if ("gzip".equals(httpRequest.headers.get("content-encoding"))) {
                    dataOutputStream = new DataOutputStream(new GZIPOutputStream(urlConnection.getOutputStream()));
                } else {
                    dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                }
                dataOutputStream.write(httpRequest.body.getBytes(StandardCharsets.UTF_8));
                dataOutputStream.flush();
            } finally {
                // Closing, not just the flush above, finishes the gzip stream by writing its
                // trailer. Without it the compressed body would be incomplete.
                closeQuietly(dataOutputStream);
            }
        }
    }

    static void applyHeaders(@NonNull HttpRequest request, @NonNull HttpURLConnection urlConnection) {
        // setRequestProperty replaces any earlier value for the same header name.
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
