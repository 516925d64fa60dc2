/*
 * Holds a list of type attribute translators supplied at construction, with no other behavior.
 */
package app.translation

import kotlin.reflect.jvm.internal.impl.types.TypeAttributeTranslator

class TranslatorRegistry(
    val translators: List<TypeAttributeTranslator>
)
