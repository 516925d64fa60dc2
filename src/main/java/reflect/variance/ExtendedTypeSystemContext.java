/*
 * Adds no members; implementations must supply every TypeSystemContext operation.
 */
package reflect.variance;

public interface ExtendedTypeSystemContext extends TypeSystemContext {
}
