package reflect.variance;

/**
 * Marker with no members for a declared type parameter, with its variance and bounds.
 */
public interface TypeParameter {
}
