package reflect.variance;

/**
 * Marker with no members for a type's constructor; the constructor queries take it.
 */
public interface TypeConstructor {
}
