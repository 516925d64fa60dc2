package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

/**
 * Logger that attaches one fixed set of extras to every call and forwards the call to the
 * underlying Reporter.
 */
public final class ContextLogger implements Logger {
    @NonNull
    private final Reporter delegate;
    @NonNull
    private final ExtraMap context;

    ContextLogger(@NonNull Logger logger, ExtraMap extraMap) {
        // Unwrapping to the Reporter means nested scopes hold one delegate, not a chain of
        // ContextLoggers.
        this.delegate = logger.asSentryLogger();
        this.context = new ExtraMap(extraMap);
    }

    @Override
    public final void logError(String str, String str2, Throwable th) {
        this.delegate.report(str, str2, th, LogLevel.ERROR, this.context.toMap());
    }

    @Override
    public final void logWarning(String str, String str2, Throwable th) {
        this.delegate.logWarningWithException(str, str2, th, this.context.toMap());
    }

    @Override
    public final void report(String str, String str2, Throwable th, LogLevel level) {
        this.delegate.report(str, str2, th, level, this.context.toMap());
    }

    @Override
    public final void logError(@NonNull String str, @NonNull String str2) {
        this.delegate.report(str, str2, null, LogLevel.ERROR, this.context.toMap());
    }

    @Override
    public final void logWarning(@NonNull String str, @NonNull String str2) {
        this.delegate.logWarningMapped(str, str2, this.context.toMap());
    }

    @Override
    @NonNull
    public final Logger withScope(ExtraMap extraMap) {
        // Builds a fresh map from this logger's context followed by extraMap. This logger's own
        // context is left unchanged, and the new logger shares the same delegate.
        ExtraMap extras = new ExtraMap();
        extras.putAll(this.context);
        extras.putAll(extraMap);
        return new ContextLogger(this.delegate, extras);
    }

    @Override
    public final void logInfo(@NonNull String str, @NonNull String str2) {
        this.delegate.logInfoWithData(str, str2, this.context.toMap());
    }

    @Override
    public final void logDebug(@NonNull String str, @NonNull String str2) {
        this.delegate.logDebugWithData(str, str2, this.context.toMap());
    }

    @Override
    public final void logDebug(String str, String str2, Throwable th) {
        this.delegate.logDebugException(str, str2, th, this.context.toMap());
    }

    @Override
    public final void logWarning(String str, Throwable th) {
        this.delegate.logWarningWithData(str, th, this.context.toMap());
    }

    @Override
    public final void reportInsertNotImplemented() {
        this.delegate.logInsertNotImplemented(this.context.toMap());
    }

    @Override
    public final void logInfo(String str) {
        this.delegate.logInfoTagged(str, this.context.toMap());
    }

    @Override
    @NonNull
    public final Reporter asSentryLogger() {
        return this.delegate;
    }
}
