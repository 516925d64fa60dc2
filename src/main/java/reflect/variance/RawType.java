/*
 * Memberless FlexibleType subtype; TypeSystemContext.getRawType returns it or null.
 */
package reflect.variance;

public interface RawType extends FlexibleType {
}
