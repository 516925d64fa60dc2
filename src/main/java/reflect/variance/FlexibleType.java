package reflect.variance;

/**
 * Marker with no members; the flexible-only bound queries require this type.
 */
public interface FlexibleType extends KotlinTypeMarker {
}
