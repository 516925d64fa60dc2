/*
 * Wraps a Reporter so that each logging call carries the same context extras. Every Logger method
 * converts the stored ExtraMap with toMap() at call time and passes it to a matching Reporter
 * method. withScope returns a new ContextLogger over the same Reporter with the extras combined,
 * so scopes nest without stacking wrappers.
 */
package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

/**
 * Logger that attaches one fixed set of extras to every call and forwards the call to the
 * underlying Reporter.
 */
public final class ContextLogger implements Logger {
    /**
     * Always the unwrapped Reporter, taken from asSentryLogger() of whatever Logger was passed in.
     */
    @NonNull
    private final Reporter delegate;
    /**
     * Extras sent with every call; toMap() converts them afresh on each call.
     */
    @NonNull
    private final ExtraMap context;

    ContextLogger(@NonNull Logger logger, ExtraMap extraMap) {
        // Unwrapping to the Reporter means nested scopes hold one delegate, not a chain of
        // ContextLoggers.
        this.delegate = logger.asSentryLogger();
        this.context = new ExtraMap(extraMap);
    }

    @Override
    public final void logError(String category, String message, Throwable throwable) {
        // Errors go through the general report method with level ERROR rather than through a
        // dedicated error method.
        this.delegate.report(category, message, throwable, LogLevel.ERROR, this.context.toMap());
    }

    @Override
    public final void logWarning(String category, String message, Throwable throwable) {
        this.delegate.logWarningWithException(category, message, throwable, this.context.toMap());
    }

    @Override
    public final void report(String category, String message, Throwable throwable, LogLevel level) {
        this.delegate.report(category, message, throwable, level, this.context.toMap());
    }

    @Override
    public final void logError(@NonNull String category, @NonNull String message) {
        // The two-argument error form reuses report with a null throwable.
        this.delegate.report(category, message, null, LogLevel.ERROR, this.context.toMap());
    }

    @Override
    public final void logWarning(@NonNull String category, @NonNull String message) {
        this.delegate.logWarningMapped(category, message, this.context.toMap());
    }

    @Override
    @NonNull
    public final Logger withScope(ExtraMap extraMap) {
        // Starts empty, adds this logger's extras first and the new scope's extras after them,
        // then builds the child over the same delegate.
        ExtraMap extras = new ExtraMap();
        extras.putAll(this.context);
        extras.putAll(extraMap);
        return new ContextLogger(this.delegate, extras);
    }

    @Override
    public final void logInfo(@NonNull String category, @NonNull String message) {
        this.delegate.logInfoWithData(category, message, this.context.toMap());
    }

    @Override
    public final void logDebug(@NonNull String category, @NonNull String message) {
        this.delegate.logDebugWithData(category, message, this.context.toMap());
    }

    @Override
    public final void logDebug(String category, String message, Throwable throwable) {
        this.delegate.logDebugException(category, message, throwable, this.context.toMap());
    }

    @Override
    public final void logWarning(String category, Throwable throwable) {
        this.delegate.logWarningWithData(category, throwable, this.context.toMap());
    }

    @Override
    public final void reportInsertNotImplemented() {
        this.delegate.logInsertNotImplemented(this.context.toMap());
    }

    @Override
    public final void logInfo(String message) {
        this.delegate.logInfoTagged(message, this.context.toMap());
    }

    @Override
    @NonNull
    public final Reporter asSentryLogger() {
        return this.delegate;
    }
}
