/*
 * Memberless TypeConstructor subtype, usable wherever a TypeConstructor is expected.
 */
package reflect.variance;

public interface TypeParameterMarker extends TypeConstructor {
}
