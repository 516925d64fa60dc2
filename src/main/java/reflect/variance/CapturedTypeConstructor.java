package reflect.variance;

/**
 * Marker interface with no members; a CapturedTypeConstructor is accepted wherever a
 * TypeConstructor is.
 */
public interface CapturedTypeConstructor extends TypeConstructor {
}
