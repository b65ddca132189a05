/*
 * Holds a language's code, names and text direction; rtl defaults to false, meaning left-to-right.
 */
package com.briravan.app

internal data class WiWordsLanguage(
    val code: String,
    val name: String,
    val nativeName: String,
    val rtl: Boolean = false
)
