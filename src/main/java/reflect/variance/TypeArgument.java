package reflect.variance;

/**
 * Marker with no members for one type argument (a projection and its type).
 */
public interface TypeArgument {
}
