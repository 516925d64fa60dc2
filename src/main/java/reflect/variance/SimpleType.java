package reflect.variance;

/**
 * Marker with no members; most TypeSystemContext queries take this type.
 */
public interface SimpleType extends KotlinTypeMarker {
}
