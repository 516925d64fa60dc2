/*
 * Memberless marker whose bounds TypeSystemContext reads through separate getters.
 */
package reflect.variance;

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

public interface FlexibleType extends KotlinTypeMarker {
}
