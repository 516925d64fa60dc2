/*
 * Pairs a log source name (tag 1) with the list of dropped-event records for it (tag 2), assembled
 * through a builder whose build() exposes the list read-only.
 */
package app.metrics;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogSourceMetrics {
  private static final LogSourceMetrics DEFAULT_INSTANCE = newBuilder().build();
  private final String logSource;
  private final List<LogEventDropped> droppedEvents;

  LogSourceMetrics(String logSource, List<LogEventDropped> droppedEvents) {
    this.logSource = logSource;
    this.droppedEvents = droppedEvents;
  }

  public static LogSourceMetricsBuilder newBuilder() {
    return new LogSourceMetricsBuilder();
  }

  @Encodable.Field(name = "logEventDropped")
  @Protobuf(tag = 2)
  public List<LogEventDropped> getLogEventDropped() {
    return droppedEvents;
  }

  @Protobuf(tag = 1)
  public String getLogSource() {
    return logSource;
  }

  public static final class LogSourceMetricsBuilder {
    /**
     * Empty by default, so a source that is never set yields an empty string rather than null.
     */
    private String logSource = "";
    private List<LogEventDropped> droppedEvents = new ArrayList<>();

    LogSourceMetricsBuilder() {}

    public LogSourceMetrics build() {
      return new LogSourceMetrics(this.logSource, Collections.unmodifiableList(this.droppedEvents));
    }

    /**
     * Replaces the whole list rather than appending, and keeps the caller's list, so later changes
     * to it show through the built object. A null argument makes build() throw
     * NullPointerException from Collections.unmodifiableList.
     */
    public LogSourceMetricsBuilder setLogEventDropped(List<LogEventDropped> droppedEvents) {
      this.droppedEvents = droppedEvents;
      return this;
    }

    public LogSourceMetricsBuilder setLogSource(String logSource) {
      this.logSource = logSource;
      return this;
    }
  }
}
