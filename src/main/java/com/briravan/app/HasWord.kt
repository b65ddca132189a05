/*
 * Tells whether any listed word appears whole and case-sensitively, not inside a longer word.
 */
package com.briravan.app

internal fun String.hasWord(words: List<String>): Boolean =
    words.any { word ->
        Regex("(^|[^\\p{L}\\p{N}])" + Regex.escape(word) + "($|[^\\p{L}\\p{N}])").containsMatchIn(this)
    }
