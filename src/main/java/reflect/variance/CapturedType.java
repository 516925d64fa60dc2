package reflect.variance;

/**
 * Marker interface with no members; a CapturedType is accepted wherever a TypeConstructor is.
 */
public interface CapturedType extends TypeConstructor {
}
