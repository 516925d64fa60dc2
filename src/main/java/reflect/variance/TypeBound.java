package reflect.variance;

/**
 * Marker with no members for the nullable upper bound of a flexible type.
 */
public interface TypeBound extends FlexibleType {
}
