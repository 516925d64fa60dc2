/*
 * Declares the logging entry points that Reporter implements: string pairs at four levels,
 * variants that carry a Throwable, a one-string info call, and a report call that takes its
 * LogLevel. asSentryLogger reaches the concrete Reporter, and withScope returns a logger bound to
 * an ExtraMap.
 */
package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

/**
 * Logger is an interface for recording log events and reporting errors.
 */
public interface Logger {

    /**
     * In Reporter, the first argument is normalized into the event tag and the second becomes its
     * message.
     */
    void logWarning(@NonNull final String errorMessage, @NonNull final String exception);
    void logError(@NonNull final String errorMessage, @NonNull final String exception);
    void logDebug(@NonNull final String errorMessage, @NonNull final String exception);
    void logInfo(@NonNull final String errorMessage, @NonNull final String exception);

    /**
     * In Reporter, the logError and report methods send immediately; the other methods only queue
     * an event for later sends.
     */
    void logError(String errorMessage, String tag, Throwable throwable);

    void logInfo(String exception);

    void logDebug(String message, String tag, Throwable error);

    void logWarning(String message, String tag, Throwable error);

    /**
     * This is the only entry point where the caller chooses the level; the other logging calls fix
     * it by their name.
     */
    void report(final String errorMessage, final String exception, final Throwable throwable, final LogLevel logLevel);

    void logWarning(String errorMessage, Throwable throwable);

    void reportInsertNotImplemented();

    /**
     * Returns the underlying Reporter.
     */
    @NonNull
    Reporter asSentryLogger();

    /**
     * Returns a logger bound to the given scope.
     */
    @NonNull
    Logger withScope(ExtraMap map);
}
