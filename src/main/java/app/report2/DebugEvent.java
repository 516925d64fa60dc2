/*
 * An event fixed at INFO level whose JSON carries type debug instead of default.
 */
package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

public final class DebugEvent extends BaseEvent {
    public DebugEvent(@NonNull String category) {
        super(category, LogLevel.INFO);
    }

    @Override
    @NonNull
    final String getType() {
        return "debug";
    }
}
