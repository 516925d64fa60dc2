package reflect.variance;

/**
 * Marker with no members; any CapturedType can be passed as a SimpleType.
 */
public interface CapturedType extends SimpleType {
}
