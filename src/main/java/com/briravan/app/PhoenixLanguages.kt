package com.briravan.app

/**
 * The languages offered in settings.
 */
internal val phoenixLanguages = listOf(
    WiWordsLanguage("en", "English", "English"),
    WiWordsLanguage("es", "Spanish", "Español"),
    WiWordsLanguage("fr", "French", "Français"),
    WiWordsLanguage("de", "German", "Deutsch"),
    WiWordsLanguage("it", "Italian", "Italiano"),
    WiWordsLanguage("pt", "Portuguese", "Português"),
    WiWordsLanguage("ar", "Arabic", "العربية", rtl = true)
)
