package reflect.variance;

/**
 * Marker with no members for a type's list of arguments, read by index.
 */
public interface TypeProjection {
}
