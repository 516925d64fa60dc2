/*
 * Serializes report data to JSON and posts it, and offers helpers to classify and split class
 * names. send turns an ErrorEvent into JSON, adds a JSON content-type header and hands it to
 * postEvent, which dispatches an asynchronous request whose outcome reaches SentryRequestCallback.
 * collectionToJsonArray and mapToJsonObject call each other to handle nested maps, collections and
 * convertible types. isOtherProcess compares a class name with the current process's base name.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SentryUtils {

    static final String TAG = "AcmeSentry";
    private static final String sentryUrl = "https://prod.acme.example/v1/frontend-error/sentry";

    /**
     * Checks run in order, so an element that is both a Map and JsonObjectConvertible is
     * serialized as a map; unlisted types such as Short become their toString text, and a null
     * element throws NullPointerException.
     */
    @NonNull
    static <T> JSONArray collectionToJsonArray(@NonNull Collection<T> i) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (Object o : i) {
            if (o instanceof Map) {
                jsonArray.put(SentryUtils.mapToJsonObject((Map<?, ?>) o));
            } else if (o instanceof Collection) {
                jsonArray.put(SentryUtils.collectionToJsonArray((Collection<?>) o));
            } else if (o instanceof JsonObjectConvertible) {
                jsonArray.put(((JsonObjectConvertible) o).toJsonObject());
            } else if (o instanceof JsonArrayConvertible) {
                jsonArray.put(((JsonArrayConvertible) o).toJsonArray());
            } else if (o instanceof JSONObject || o instanceof JSONArray) {
                jsonArray.put(o); // Raw JSON handling
            // supported primitive types that are not already String.
            } else if (o instanceof Integer) {
                jsonArray.put(((Integer) o).intValue());
            } else if (o instanceof Long) {
                jsonArray.put(((Long) o).longValue());
            } else if (o instanceof Boolean) {
                jsonArray.put(((Boolean) o).booleanValue());
            } else if (o instanceof Float) {
                // Float and Double go through the double overload, which throws JSONException for
                // NaN or infinite values.
                jsonArray.put(((Float) o).floatValue());
            } else if (o instanceof Double) {
                jsonArray.put(((Double) o).doubleValue());
            } else {
                jsonArray.put(o.toString());
            }
        }

        return jsonArray;
    }

    /**
     * Posts the JSON body to the error endpoint.
     */
    private static void postEvent(JSONObject jsonObject, Map parameters, Map headers) {
        // The setting points the reports at another endpoint; plain http only to this device.
        String url = System.getProperty("report2.sentry.url", sentryUrl);
        Log.d(TAG, "HTTP POST " + url + " with JSON body " + jsonObject.toString());
        HttpRequest request = new HttpRequest(url, headers, parameters, jsonObject.toString());
        request.allowHttp = url.startsWith("http://127.0.0.1:");

        try {
            // Exceptions thrown while dispatching are logged here; the request's own outcome goes
            // to the callback.
            HttpClient.sendAsync(request, new SentryRequestCallback());
        } catch (Exception exception) {
            Log.e(TAG, "Exception while making network request.", exception);
        }
    }

    /**
     * Serializes the event and posts it as JSON.
     * @param log
     */
    static void send(ErrorEvent log) {
        // Any failure, including a JSONException while serializing the event, is swallowed, so a
        // report that cannot be built is dropped without logging.
        try {
            JSONObject jsonObject = log.toJsonObject();
            // Despite its name, this map becomes the request headers; the parameters are an empty
            // map.
            Map<String, String> attributes = new HashMap<>(2);
            attributes.put("Content-Type", "application/json");

            postEvent(jsonObject, Collections.emptyMap(), attributes);
        } catch (Exception ignored) {}
    }

    static JSONObject mapToJsonObject(@NonNull Map<?, ?> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Keys use toString, so a null key throws NullPointerException, as does a null value at
        // the final branch.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = entry.getKey().toString();
            Object value = entry.getValue();

            if (value instanceof Map) {
                jsonObject.put(key, SentryUtils.mapToJsonObject((Map<?, ?>) value));
            } else if (value instanceof List) {
                jsonObject.put(key, SentryUtils.collectionToJsonArray((List<?>) value));
            } else if (value instanceof JsonObjectConvertible) {
                jsonObject.put(key, ((JsonObjectConvertible) value).toJsonObject());
            } else if (value instanceof JsonArrayConvertible) {
                jsonObject.put(key, ((JsonArrayConvertible) value).toJsonArray());
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                jsonObject.put(key, value); // Raw JSON handling
            // supported primitive types that are not already String.
            } else if (value instanceof Integer) {
                jsonObject.put(key, (int) value);
            } else if (value instanceof Long) {
                jsonObject.put(key, (long) value);
            } else if (value instanceof Boolean) {
                jsonObject.put(key, (boolean) value);
            } else if (value instanceof Float) {
                jsonObject.put(key, (float) value);
            } else if (value instanceof Double) {
                jsonObject.put(key, (double) value);
            } else {
                jsonObject.put(key, value.toString());
            }
        }

        return jsonObject;
    }


    public static boolean isOtherProcess(@NonNull String className) {
        // Prefix checks, so javax and androidx names also count as another process.
        if (className.startsWith("java") || className.startsWith("android")) {
            return true;
        }

        String processNameCompat;

        // SDK < 28 compatibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processNameCompat = Application.getProcessName();
        } else {
            try {
                @SuppressLint("PrivateApi") final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                final Method methodCurrentProcessName = activityThreadClass.getDeclaredMethod("currentProcessName");
                processNameCompat = (String) methodCurrentProcessName.invoke(null);
            } catch (Exception ignored) {
                processNameCompat = "PID" + android.os.Process.myPid();
            }
        }

        if (processNameCompat != null) { // Get main package name
            // Keeps the text before the first colon, so com.example.app:sync becomes
            // com.example.app; a name made only of colons splits into an empty array and ends as
            // null.
            String[] processPartsCompat = processNameCompat.split(":");
            if (processPartsCompat.length >= 1) {
                processNameCompat = processPartsCompat[0];
            } else {
                processNameCompat = null;
            }
        }

        // No main package name known
        if (processNameCompat == null) {
            return false;
        }

        // True when the class name lacks the base name: com.example.app.ui.Main under
        // com.example.app gives false, and an empty base name is contained in every name, giving
        // false.
        return !className.contains(processNameCompat);
    }

    @NonNull
    static Pair<String, String> splitClassName(@NonNull String className) {
        // a.b.C gives package a.b and file C; a name without dots gives an empty package, a
        // trailing dot is dropped by split, and a name of only dots throws
        // ArrayIndexOutOfBoundsException.
        String[] classParts = className.split("\\.");

        String activityFile = classParts[classParts.length -1];
        StringBuilder activityPackageBuilder = new StringBuilder();
        for (int i = 0; i < classParts.length - 1; ++i) {
            if (i > 0) {
                activityPackageBuilder.append('.');
            }
            activityPackageBuilder.append(classParts[i]);
        }
        String activityPackage = activityPackageBuilder.toString();

        return new Pair<>(activityPackage, activityFile);
    }

    static boolean isNullOrEmpty(@Nullable String input) {
        return input == null || input.isEmpty();
    }

    static boolean isEmptyMap(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
