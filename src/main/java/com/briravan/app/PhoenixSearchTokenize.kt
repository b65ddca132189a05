package com.briravan.app

import java.text.Normalizer
import java.util.Locale

/**
 * Lower-case words without accents, so "Café Noir" is found by "cafe".
 */
internal fun phoenixSearchTokenize(text: String): List<String> =
    Normalizer.normalize(text.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "")
        .split(Regex("[^\\p{L}\\p{N}]+"))
        .filter { it.isNotBlank() }
