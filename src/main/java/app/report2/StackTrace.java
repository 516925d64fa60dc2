/*
 * Converts a throwable's stack into JSON under "frames", with one StackFrame per element. Each
 * frame keeps the method, class, file name, line and an in-app flag derived from the class name.
 */
package app.report2;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

import org.json.JSONException;
import org.json.JSONObject;

public final class StackTrace implements JsonObjectConvertible {
    final ArrayDeque<StackFrame> frames = new ArrayDeque<>();

    public StackTrace(@NonNull Throwable throwable) {
        for (StackTraceElement ste : throwable.getStackTrace()) {
            // push adds to the front, which reverses the innermost-first order of getStackTrace():
            // [c, b, a] iterates as a, b, c, so the outermost call comes first and the throwing
            // frame last.
            frames.push(new StackFrame(ste));
        }
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("frames", SentryUtils.collectionToJsonArray(frames));
    }

    final static class StackFrame implements JsonObjectConvertible {
        private final String absPath;
        private final String fileName;
        private final int lineNumber;
        private final String function;
        private final String module;
        private final boolean inApp;

        public StackFrame(@NonNull StackTraceElement ste) {
            this.function = ste.getMethodName();
            this.module = ste.getClassName();
            this.absPath = ste.getFileName();
            // filename and abs_path both carry the bare file name, which may be null when the
            // element has none.
            this.fileName = this.absPath;
            // Negative when the line is unknown, e.g. -2 for a native method, and written as is.
            this.lineNumber = ste.getLineNumber();
            // in_app is the negation of the isOtherProcess check applied to the class name.
            this.inApp = !SentryUtils.isOtherProcess(this.module);
        }

        @Override
        @NonNull
        public final JSONObject toJsonObject() throws JSONException {
            return new JSONObject().put("function", this.function)
                    .put("module", this.module)
                    .put("filename", this.fileName)
                    .put("abs_path", this.absPath)
                    .put("lineno", this.lineNumber)
                    .put("in_app", this.inApp);
        }
    }
}
