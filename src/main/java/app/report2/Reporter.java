/*
 * Turns log calls into events held in a bounded queue of recent entries and, for error and fatal
 * calls, also sends an ErrorEvent that carries that queue. The configured level string gates
 * output: null or empty disables everything, and most warning, info and debug methods further
 * require the level's string form to appear inside it. Each path normalizes its message into a
 * dotted lowercase tag, builds an event and enqueues it. Only the five-argument report, which both
 * logError methods and the four-argument report reach, and logInsertNotImplemented call send, so a
 * sent report includes the events recorded before it.
 */
package app.report2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.adjoe.core.net.LogLevel;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class Reporter implements Logger {
    /**
     * Set once in the constructor and used as the tag source for the methods that take no message
     * argument: logInsertNotImplemented, logInfoTagged and logInfo with one argument.
     */
    private final String tag;
    /**
     * Treated as a configuration string, not one level: isLoggable matches it by substring, and
     * any non-empty value turns on the error, fatal and untagged info paths.
     */
    private final String logLevel;
    private final DeviceInfoSource deviceInfo;

    /**
     * The same queue instance is passed to every ErrorEvent that is sent, as its events argument.
     */
    @NonNull
    private final ConcurrentLinkedQueue<BaseEvent> events;

    /**
     * Create Sentry Reporter to log and send Sentry Request
     */
    public Reporter(@NonNull DeviceInfoSource deviceInfo, String logLevel) {
        this.events = new ConcurrentLinkedQueue<>();
        this.deviceInfo = deviceInfo;
        this.tag = "Acme";
        this.logLevel = logLevel;
    }

    /**
     * With ten events already queued, the oldest is polled before the new one is added, so an
     * eleventh call from one thread leaves entries two to eleven.
     */
    private void enqueue(@NonNull BaseEvent event) {
        if (this.events.size() >= 10) {
            this.events.poll(); // Remove oldest on overflow
        }

        this.events.add(event);
    }

    /**
     * Reports: string logs (error level)
     */
    @Override
    public final void logError(@NonNull final String errorMessage, @NonNull final String exception) {
        // The exception text becomes the report's message, and errorMessage becomes the event tag
        // after normalizeTag; no level match is needed, only a non-empty level string.
        report(errorMessage, exception, null, LogLevel.ERROR, null);
    }

    @Override
    public final void logWarning(@NonNull final String errorMessage, @NonNull final String exception) {
        if (!isLoggable(LogLevel.WARN)) {
            return;
        }
        // Warnings use a plain BaseEvent at WARN level; there is no dedicated warning subclass.
        enqueue(new BaseEvent(normalizeTag(errorMessage), LogLevel.WARN).withMessage(exception));
    }

    /**
     * Reports: exceptions (throwable), string logs (error level) with tag
     */
    @Override
    public final void logError(String errorMessage, String tag, Throwable throwable) {
        report(errorMessage, tag, throwable, LogLevel.ERROR, null);
    }

    @Override
    public final void logInfo(@NonNull final String errorMessage, @NonNull final String exception) {
        if (!isLoggable(LogLevel.INFO)) {
            return;
        }
        enqueue(new InfoEvent(normalizeTag(errorMessage)).withMessage(exception));
    }

    /**
     * Reports: exceptions (throwable) at debug level, skipping messages that start with "JSONObject"
     */
    @Override
    public final void logDebug(String errorMessage, String tag, Throwable throwable) {
        if (!isLoggable(LogLevel.DEBUG)) {
            return;
        }
        // Calls whose tag starts with JSONObject are dropped before any event is built; a null
        // throwable throws NullPointerException at the message concatenation.
        if (tag != null && tag.startsWith("JSONObject")) {
            return;
        }
        enqueue(new DebugEvent(normalizeTag(errorMessage)).withMessage(tag + " - " + throwable.toString()));
    }

    @Override
    public final void logWarning(String errorMessage, String tag, Throwable throwable) {
        if (!isLoggable(LogLevel.WARN)) {
            return;
        }
        enqueue(new BaseEvent(normalizeTag(errorMessage), LogLevel.WARN).withMessage(tag + " - " + throwable.toString()));
    }

    @Override
    public final void logDebug(@NonNull final String errorMessage, @NonNull final String exception) {
        if (!isLoggable(LogLevel.DEBUG)) {
            return;
        }
        if (exception != null && exception.startsWith("JSONObject")) {
            return;
        }
        String tag = normalizeTag(errorMessage);
        enqueue(new DebugEvent(tag).withMessage(exception));
    }

    @Override
    public final void report(String errorMessage, String tag, Throwable throwable, @NonNull LogLevel logLevel) {
        report(errorMessage, tag, throwable, logLevel, null);
    }

    /**
     * Reports: records the event and sends it to Sentry
     */
    final void report(String errorMessage, String tag, Throwable throwable, @NonNull LogLevel logLevel, @Nullable Map<String, String> attributes) {
        // Only the presence of a level string is checked here; the logLevel parameter sets the
        // level of the sent event and does not filter it.
        if (!isEnabled()) {
            return;
        }

        // A null tag throws NullPointerException from the StringBuilder constructor; tag load with
        // a message-less IOException gives load - java.io.IOException.
        StringBuilder formattedMessageText = new StringBuilder(tag);
        if (throwable != null) {
            formattedMessageText.append(" - ");
            formattedMessageText.append(throwable.toString());
        }

        String errorMessageTag = normalizeTag(errorMessage);
        // Enqueued before sending, so the queue handed to ErrorEvent already holds this event as
        // its newest entry.
        enqueue(new ErrorLogEvent(errorMessageTag).withMessage(formattedMessageText.toString()).withData(attributes));

        // The sent message is the raw tag without the throwable text; the throwable travels as its
        // own argument.
        SentryUtils.send(new ErrorEvent(
                deviceInfo,
                logLevel,
                events,
                new FormattedMessage(tag),
                throwable
        ).addTags(attributes));
    }

    @Override
    public final void reportInsertNotImplemented() {
        logInsertNotImplemented(null);
    }

    final void logDebugException(String errorMessage, String exception, Throwable throwable, Map<String, String> attributes) {
        if (!isLoggable(LogLevel.DEBUG)) {
            return;
        }
        if (exception != null && exception.startsWith("JSONObject")) {
            return;
        }
        String tag = normalizeTag(errorMessage);
        // A null throwable throws NullPointerException, while a null exception string is
        // concatenated as the text null.
        enqueue(new DebugEvent(tag).withMessage(exception + " - " + throwable.toString()).withData(attributes));
    }

    final void logInsertNotImplemented(Map attributes) {
        if (!isEnabled()) {
            return;
        }
        // Produces the fixed text Method DatabaseContentProvider.insert is not implemented.
        String errorMessage = "Method " + "DatabaseContentProvider" + ".insert" + " is not implemented";
        String tag = normalizeTag(this.tag);
        FormattedMessage formattedMessage = new FormattedMessage(errorMessage);

        // Always recorded and sent at FATAL, whatever the configured string contains, as long as
        // it is non-empty.
        enqueue(new BaseEvent(tag, LogLevel.FATAL).withMessage(errorMessage).withData(attributes));
        SentryUtils.send(new ErrorEvent(deviceInfo, LogLevel.FATAL, events, formattedMessage, null).addTags(attributes));
    }

    final void logDebugWithData(@NonNull String errorMessage, @NonNull String exception, Map<String, String> attributes) {
        if (!isLoggable(LogLevel.DEBUG)) {
            return;
        }
        if (exception != null && exception.startsWith("JSONObject")) {
            return;
        }
        String tag = normalizeTag(errorMessage);
        enqueue(new DebugEvent(tag).withMessage(exception).withData(attributes));
    }

    final void logWarningWithData(String errorMessage, Throwable throwable, Map<String, String> attributes) {
        if (!isLoggable(LogLevel.WARN)) {
            return;
        }
        String tag = normalizeTag(errorMessage);
        enqueue(new BaseEvent(tag, LogLevel.WARN).withMessage(throwable.toString()).withData(attributes));
    }

    final void logWarningWithException(String errorMessage, String tag, Throwable throwable, Map<String, String> attributes) {
        if (!isLoggable(LogLevel.WARN)) {
            return;
        }
        String errorMessageTag = normalizeTag(errorMessage);
        String exceptionSpacedString = tag + " - " + throwable.toString();
        enqueue(new BaseEvent(errorMessageTag, LogLevel.WARN).withMessage(exceptionSpacedString).withData(attributes));
    }

    final void logInfoWithData(String errorMessage, String exception, Map<String, String> attributes) {
        if (!isLoggable(LogLevel.INFO)) {
            return;
        }
        String tag = normalizeTag(errorMessage);
        enqueue(new InfoEvent(tag).withMessage(exception).withData(attributes));
    }

    public final void logWarningMapped(@NonNull String errorMessage, @NonNull String exception, Map<String, String> attributes) {
        if (!isLoggable(LogLevel.WARN)) {
            return;
        }
        String tag = normalizeTag(errorMessage);
        enqueue(new BaseEvent(tag, LogLevel.WARN).withMessage(exception).withData(attributes));
    }

    final void logInfoTagged(String exception, Map<String, String> attributes) {
        if (!isEnabled()) {
            return;
        }
        // Uses the instance tag and only the enabled check, so it runs even when the configured
        // string does not name INFO.
        enqueue(new InfoEvent(normalizeTag(this.tag)).withMessage(exception).withData(attributes));
    }

    @Override
    public final void logInfo(String exception) {
        if (!isEnabled()) {
            return;
        }
        enqueue(new InfoEvent(normalizeTag(this.tag)).withMessage(exception));
    }

    @Override
    public final void logWarning(String errorMessage, Throwable throwable) {
        if (!isLoggable(LogLevel.WARN)) {
            return;
        }
        enqueue(new BaseEvent(normalizeTag(errorMessage), LogLevel.WARN).withMessage(throwable.toString()));
    }

    private boolean isLoggable(LogLevel level) {
        // Substring match, so one configured string can list several levels at once; null or empty
        // enables none.
        return !SentryUtils.isNullOrEmpty(this.logLevel) && this.logLevel.contains(level.toString());
    }
    private static String normalizeTag(@NonNull String tag) {
        // Trims, lowercases with the root locale and replaces each whitespace character with a
        // dot, so " Load Offer " gives load.offer and "a  b" gives a..b; a null argument throws
        // NullPointerException.
        return tag.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", ".");
    }

    private boolean isEnabled() {
        return !SentryUtils.isNullOrEmpty(this.logLevel);
    }

    public final DeviceInfoSource getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    @NonNull
    public final Reporter asSentryLogger() {
        return this;
    }

    @Override
    @NonNull
    public final Logger withScope(ExtraMap extraMap) {
        // The returned logger wraps this instance, so its output lands in the same queue.
        return new ContextLogger(this, extraMap);
    }
}
