package app.translation

import kotlin.reflect.jvm.internal.impl.types.v0

class TranslatorRegistry(
    val translators: List<v0>
)
