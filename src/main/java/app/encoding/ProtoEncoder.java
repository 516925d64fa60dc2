/*
 * Builds one static ProtobufEncoder that turns ClientMetrics, GlobalMetrics and LogSourceMetrics
 * into protobuf bytes. Each registered encoder adds the object's getter values under
 * FieldDescriptors whose tag is the field number on the wire. Values of other types are handed to
 * whatever encoder is registered for their type, including those from the library config applied
 * by configureWith. encode is the only entry point.
 */
package app.encoding;

import app.metrics.ClientMetrics;
import app.metrics.GlobalMetrics;
import app.metrics.LogSourceMetrics;

import com.google.android.datatransport.runtime.AutoProtoEncoderDoNotUseEncoder;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtobufEncoder;

/**
 * Protobuf encoding of the app.metrics classes, with the field tags of their @Protobuf getters. The
 * datatransport types they hold are encoded by the library's own encoders.
 */
public final class ProtoEncoder {
    /**
     * Tags are numbered per message: 1 to 4 belong to ClientMetrics, STORAGE_METRICS is tag 1 of
     * GlobalMetrics, and LOG_SOURCE and LOG_EVENT_DROPPED are tags 1 and 2 of LogSourceMetrics, so
     * the repeated numbers don't clash.
     */
    private static final FieldDescriptor WINDOW = field("window", 1);
    private static final FieldDescriptor LOG_SOURCE_METRICS = field("logSourceMetrics", 2);
    private static final FieldDescriptor GLOBAL_METRICS = field("globalMetrics", 3);
    private static final FieldDescriptor APP_NAMESPACE = field("appNamespace", 4);
    private static final FieldDescriptor STORAGE_METRICS = field("storageMetrics", 1);
    private static final FieldDescriptor LOG_SOURCE = field("logSource", 1);
    private static final FieldDescriptor LOG_EVENT_DROPPED = field("logEventDropped", 2);

    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder()
            .configureWith(AutoProtoEncoderDoNotUseEncoder.CONFIG)
            .registerEncoder(ClientMetrics.class, (ClientMetrics metrics, ObjectEncoderContext context) -> context
                    .add(WINDOW, metrics.getWindow())
                    .add(LOG_SOURCE_METRICS, metrics.getLogSourceMetrics())
                    .add(GLOBAL_METRICS, metrics.getGlobalMetrics())
                    .add(APP_NAMESPACE, metrics.getAppNamespace()))
            .registerEncoder(GlobalMetrics.class, (GlobalMetrics metrics, ObjectEncoderContext context) -> context
                    .add(STORAGE_METRICS, metrics.getStorageMetrics()))
            .registerEncoder(LogSourceMetrics.class, (LogSourceMetrics metrics, ObjectEncoderContext context) -> context
                    .add(LOG_SOURCE, metrics.getLogSource())
                    .add(LOG_EVENT_DROPPED, metrics.getLogEventDropped()))
            .build();

    private ProtoEncoder() {
    }

    /**
     * The tag rides on the descriptor as an AtProtobuf property; protobuf puts only the number on
     * the wire, so the name is just a label.
     */
    private static FieldDescriptor field(String name, int tag) {
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    /**
     * Accepts any object whose class has an encoder registered here or in the library config.
     */
    public static byte[] encode(Object value) {
        return ENCODER.encode(value);
    }
}
