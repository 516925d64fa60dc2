/*
 * Single-method contract comparing two non-null SimpleType values; TypeSystemContext extends it.
 */
package reflect.variance;

import org.jetbrains.annotations.NotNull;

public interface TypeEqualityChecker {
    boolean areEqualTypes(@NotNull SimpleType first, @NotNull SimpleType second);
}
