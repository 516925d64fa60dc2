package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

/**
 * Event fixed at ERROR level, and its type serializes as "error".
 */
public final class ErrorEvent2 extends BaseEvent {
    public ErrorEvent2(@NonNull String str) {
        super(str, LogLevel.ERROR);
    }

    @Override
    @NonNull
    final String getType() {
        return "error";
    }
}
