/*
 * Resolves short button words for a WiWordsLanguage from a fixed table.
 */
package com.briravan.app

/**
 * Keyed by language code, then by word; for example de/move gives VERSCHIEBEN, ja/move falls back
 * to MOVE, and the key "back" is returned as back.
 */
private val phoenixUiTexts: Map<String, Map<String, String>> = mapOf(
    "en" to mapOf("move" to "MOVE", "done" to "DONE"),
    "es" to mapOf("move" to "MOVER", "done" to "LISTO"),
    "fr" to mapOf("move" to "DÉPLACER", "done" to "TERMINÉ"),
    "de" to mapOf("move" to "VERSCHIEBEN", "done" to "FERTIG"),
    "it" to mapOf("move" to "SPOSTA", "done" to "FATTO"),
    "pt" to mapOf("move" to "MOVER", "done" to "PRONTO"),
    "ar" to mapOf("move" to "نقل", "done" to "تم")
)

/**
 * The text of a key in this language, then in English, then the key itself.
 */
internal fun WiWordsLanguage.phoenixUiText(key: String): String =
    phoenixUiTexts[code]?.get(key) ?: phoenixUiTexts.getValue("en")[key] ?: key
