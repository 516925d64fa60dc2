/*
 * Holds one metrics report (a time window, per-source metrics, global metrics and a namespace
 * string), which is built through the nested builder and turned into bytes by encodeToBytes. The
 * getters carry @Protobuf tags 1 to 4, which number the encoded fields. The builder collects
 * per-source entries one at a time and hands build() a read-only view of its list.
 */
package app.metrics;

import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import app.encoding.ProtoEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientMetrics {
  /**
   * Built from the builder defaults: a null window, null global metrics, an empty per-source list
   * and an empty namespace.
   */
  private static final ClientMetrics DEFAULT_INSTANCE = newBuilder().build();
  private final TimeWindow window;
  private final List<LogSourceMetrics> logSourceMetrics;
  private final GlobalMetrics globalMetrics;
  private final String appNamespace;

  ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics, GlobalMetrics globalMetrics, String appNamespace) {
    this.window = window;
    this.logSourceMetrics = logSourceMetrics;
    this.globalMetrics = globalMetrics;
    this.appNamespace = appNamespace;
  }

  public static ClientMetricsBuilder newBuilder() {
    return new ClientMetricsBuilder();
  }

  @Protobuf(tag = 4)
  public String getAppNamespace() {
    return appNamespace;
  }

  @Encodable.Field(name = "globalMetrics")
  @Protobuf(tag = 3)
  public GlobalMetrics getGlobalMetrics() {
    return globalMetrics;
  }

  @Encodable.Field(name = "logSourceMetrics")
  @Protobuf(tag = 2)
  public List<LogSourceMetrics> getLogSourceMetrics() {
    return logSourceMetrics;
  }

  @Encodable.Field(name = "window")
  @Protobuf(tag = 1)
  public TimeWindow getWindow() {
    return window;
  }

  public byte[] encodeToBytes() {
    return ProtoEncoder.encode(this);
  }

  public static final class ClientMetricsBuilder {
    private TimeWindow window = null;
    /**
     * Starts empty, so build() with no adds gives an empty list, never null.
     */
    private List<LogSourceMetrics> logSourceMetrics = new ArrayList<>();
    private GlobalMetrics globalMetrics = null;
    private String appNamespace = "";

    ClientMetricsBuilder() {}

    public ClientMetricsBuilder addLogSourceMetrics(LogSourceMetrics logSourceMetrics) {
      this.logSourceMetrics.add(logSourceMetrics);
      return this;
    }

    public ClientMetrics build() {
      // Collections.unmodifiableList wraps rather than copies, so entries added to this builder
      // after build() also appear in the built instance's list.
      return new ClientMetrics(
          this.window, Collections.unmodifiableList(this.logSourceMetrics), this.globalMetrics, this.appNamespace);
    }

    public ClientMetricsBuilder setAppNamespace(String appNamespace) {
      this.appNamespace = appNamespace;
      return this;
    }

    public ClientMetricsBuilder setGlobalMetrics(GlobalMetrics globalMetrics) {
      this.globalMetrics = globalMetrics;
      return this;
    }

    public ClientMetricsBuilder setWindow(TimeWindow window) {
      this.window = window;
      return this;
    }
  }
}
