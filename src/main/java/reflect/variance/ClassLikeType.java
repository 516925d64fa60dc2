package reflect.variance;

/**
 * Marker with no members; any ClassLikeType can be passed as a SimpleType.
 */
public interface ClassLikeType extends SimpleType {
}
