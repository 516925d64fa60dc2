/*
 * Memberless KotlinTypeMarker subtype accepted and returned by many TypeSystemContext queries.
 */
package reflect.variance;

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

public interface SimpleType extends KotlinTypeMarker {
}
