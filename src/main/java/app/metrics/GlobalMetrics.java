/*
 * Wraps a single StorageMetrics value, encoded under protobuf tag 1, in an object made through its
 * builder.
 */
package app.metrics;

import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;
import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

public final class GlobalMetrics {
  /**
   * Made from an untouched builder, so its storage metrics are null.
   */
  private static final GlobalMetrics DEFAULT_INSTANCE = newBuilder().build();
  private final StorageMetrics storageMetrics;

  GlobalMetrics(StorageMetrics storageMetrics) {
    this.storageMetrics = storageMetrics;
  }

  public static GlobalMetricsBuilder newBuilder() {
    return new GlobalMetricsBuilder();
  }

  @Encodable.Field(name = "storageMetrics")
  @Protobuf(tag = 1)
  public StorageMetrics getStorageMetrics() {
    return storageMetrics;
  }

  public static final class GlobalMetricsBuilder {
    /**
     * Stays null unless setStorageMetrics is called, and build() passes it through unchanged, so
     * getStorageMetrics can return null.
     */
    private StorageMetrics storageMetrics = null;

    GlobalMetricsBuilder() {}

    public GlobalMetrics build() {
      return new GlobalMetrics(this.storageMetrics);
    }

    public GlobalMetricsBuilder setStorageMetrics(StorageMetrics storageMetrics) {
      this.storageMetrics = storageMetrics;
      return this;
    }
  }
}
