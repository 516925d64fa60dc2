/*
 * Memberless TypeConstructor subtype taken by getTypeParameterUpperBound.
 */
package reflect.variance;

public interface TypeArgumentContainer extends TypeConstructor {
}
