package com.briravan.app

private val phoenixUiTexts: Map<String, Map<String, String>> = mapOf(
    "en" to mapOf("move" to "MOVE", "done" to "DONE")
)

/**
 * The text of a key in this language, then in English, then the key itself.
 */
internal fun WiWordsLanguage.phoenixUiText(key: String): String =
    phoenixUiTexts[code]?.get(key) ?: phoenixUiTexts.getValue("en")[key] ?: key
