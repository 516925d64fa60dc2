/*
 * An event fixed at INFO level whose getType reports the string info.
 */
package app.report2;

import androidx.annotation.NonNull;

import io.adjoe.core.net.LogLevel;

public final class InfoEvent extends BaseEvent {
    public InfoEvent(@NonNull String tag) {
        super(tag, LogLevel.INFO);
    }

    @Override
    @NonNull
    final String getType() {
        return "info";
    }
}
