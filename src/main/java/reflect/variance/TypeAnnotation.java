/*
 * Memberless SimpleType subtype; expandAnnotation turns it into a SimpleType.
 */
package reflect.variance;

public interface TypeAnnotation extends SimpleType {
}
