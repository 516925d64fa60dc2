/*
 * Flattens a throwable and its cause chain into JSON, with one entry per throwable under "values".
 * The constructor walks getCause() outward from the given throwable, and each ExceptionEntry
 * records the class split into package and simple name, the message and its own StackTrace.
 */
package app.report2;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionReport implements JsonObjectConvertible {
    private final ArrayDeque<ExceptionEntry> causes = new ArrayDeque<>();

    public ExceptionReport(@NonNull Throwable throwable) {
        Throwable current = throwable;

        // Guards against cause cycles: if A's cause is B and B's cause is A, the walk records A,
        // then B, and stops when A comes back.
        HashSet<Throwable> seen = new HashSet<>();
        while (current != null && !seen.contains(current)) {
            // add appends to the tail, so the deque runs from the outermost throwable to the
            // deepest cause.
            causes.add(new ExceptionEntry(current));
            seen.add(current);
            current = current.getCause();
        }
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("values", SentryUtils.collectionToJsonArray(causes));
    }

    static final class ExceptionEntry implements JsonObjectConvertible {
        private final String packageName;
        private final String className;
        private final String message;
        private final StackTrace stackTrace;

        public ExceptionEntry(@NonNull Throwable throwable) {
            Pair<String, String> classInfo = SentryUtils.splitClassName(throwable.getClass().getName());
            this.packageName = classInfo.first;
            this.className = classInfo.second;
            this.message = throwable.getMessage();
            this.stackTrace = new StackTrace(throwable);
        }

        @Override
        @NonNull
        public final JSONObject toJsonObject() throws JSONException {
            // org.json drops a key that is put with a null value, so "value" is absent when the
            // throwable has no message.
            JSONObject json = new JSONObject()
                    .put("type", className)
                    .put("value", message)
                    .put("stacktrace", stackTrace.toJsonObject());

            // module is written only when the class name had a non-empty package part.
            if (!SentryUtils.isNullOrEmpty(packageName)) {
                json.put("module", packageName);
            }
            return json;
        }
    }
}
