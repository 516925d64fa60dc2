/*
 * Specializes BaseEvent for errors. The constructor pairs the category with LogLevel.ERROR, and
 * getType gives the constant type, so no instance can change either.
 */
package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

/**
 * Event fixed at ERROR level, and its type serializes as "error".
 */
public final class ErrorLogEvent extends BaseEvent {
    public ErrorLogEvent(@NonNull String category) {
        super(category, LogLevel.ERROR);
    }

    @Override
    @NonNull
    final String getType() {
        return "error";
    }
}
