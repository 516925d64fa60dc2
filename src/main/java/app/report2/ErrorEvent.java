/*
 * Assembles a full error report and serializes it to JSON. The report holds a random event id, its
 * creation time in seconds, an optional level, and a fixed release, server name and environment.
 * It also holds optional breadcrumbs, user and device context built from one DeviceInfoSource, an
 * optional wrapped exception and an optional formatted message. toJsonObject nests each part's own
 * toJsonObject output and skips parts that are absent or empty. addTags is the one mutator and
 * feeds the tags map that is written at serialization.
 */
package app.report2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import io.adjoe.core.net.LogLevel;

public final class ErrorEvent implements JsonObjectConvertible {
    @Nullable
    private final SdkInfo sdkInfo;
    @NonNull
    private final UUID eventId;
    private final long timestamp;
    @Nullable
    private LogLevel level;
    @Nullable
    private String logger;
    @Nullable
    private String release;
    @Nullable
    private HashMap tags;
    @Nullable
    private String serverName;
    @Nullable
    private String environment;
    @Nullable
    private EventBatch breadcrumbs;
    @Nullable
    private UserInfo user;
    @Nullable
    private EnvironmentInfo contexts;
    @Nullable
    private ExceptionReport exception;
    @Nullable
    private FormattedMessage message;

    /**
     * A null breadcrumbs collection or a null exception leaves the matching field null and drops
     * its key. Level and message are stored as given, so null simply omits them.
     */
    public ErrorEvent(@NonNull DeviceInfoSource source, @Nullable LogLevel level, @Nullable Collection<BaseEvent> breadcrumbs, @Nullable FormattedMessage message, @Nullable Throwable exception) {
        super();
        this.sdkInfo = new SdkInfo();
        // A fresh random UUID for each instance. It is written with its dashes removed, giving 32
        // hex characters; for example, 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000.
        this.eventId = UUID.randomUUID();
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.level = level;
        // Release, server name and environment are constants, so every report carries the same
        // three values.
        this.release = "2.1.1";
        this.tags = new HashMap();
        this.serverName = "https://reporting.example";
        this.environment = "production";
        if (breadcrumbs != null) {
            // An empty collection still creates a batch, but toJsonObject then leaves out
            // breadcrumbs through the isEmpty check.
            this.breadcrumbs = new EventBatch(breadcrumbs);
        }

        // user and contexts are always non-null after construction, so their keys are always
        // written.
        this.user = new UserInfo(source);
        this.contexts = new EnvironmentInfo(source);
        if (exception != null) {
            this.exception = new ExceptionReport(exception);
        }

        this.message = message;
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = (new JSONObject()).put("event_id", this.eventId.toString().replace("-", "")).put("timestamp", this.timestamp).put("platform", "java");
        if (this.level != null) {
            jsonObject.put("level", this.level.toString());
        }

        if (!SentryUtils.isNullOrEmpty(this.logger)) {
            jsonObject.put("logger", this.logger);
        }

        if (!SentryUtils.isNullOrEmpty(null)) {
            jsonObject.put("transaction", null);
        }

        if (!SentryUtils.isNullOrEmpty(this.serverName)) {
            jsonObject.put("server_name", this.serverName);
        }

        if (!SentryUtils.isNullOrEmpty(this.release)) {
            jsonObject.put("release", this.release);
        }

        if (!SentryUtils.isNullOrEmpty(null)) {
            jsonObject.put("dist", null);
        }

        // tags starts empty, so this key appears only after addTags has added at least one entry.
        if (this.tags != null && !this.tags.isEmpty()) {
            jsonObject.put("tags", SentryUtils.mapToJsonObject(this.tags));
        }

        if (!SentryUtils.isNullOrEmpty(this.environment)) {
            jsonObject.put("environment", this.environment);
        }

        if (!SentryUtils.isEmptyMap(null)) {
            jsonObject.put("modules", SentryUtils.mapToJsonObject(null));
        }

        if (!SentryUtils.isEmptyMap(null)) {
            jsonObject.put("extra", SentryUtils.mapToJsonObject(null));
        }

        if (this.sdkInfo != null) {
            jsonObject.put("sdk", this.sdkInfo.toJsonObject());
        }

        if (this.exception != null) {
            jsonObject.put("exception", this.exception.toJsonObject());
        }

        if (this.breadcrumbs != null && !this.breadcrumbs.isEmpty()) {
            jsonObject.put("breadcrumbs", this.breadcrumbs.toJsonObject());
        }

        if (this.message != null) {
            jsonObject.put("message", this.message.toJsonObject());
        }

        if (this.user != null) {
            jsonObject.put("user", this.user.toJsonObject());
        }

        if (this.contexts != null) {
            jsonObject.put("contexts", this.contexts.toJsonObject());
        }

        return jsonObject;
    }

    /**
     * Merges into the existing tags, with a later value winning for a repeated key. A null
     * argument is ignored, and the method returns this for chaining.
     */
    @NonNull
    public final ErrorEvent addTags(@Nullable Map<String, String> tags) {
        if (tags != null && this.tags != null) {
            this.tags.putAll(tags);
        }

        return this;
    }
}
