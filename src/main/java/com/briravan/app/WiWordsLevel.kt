/*
 * Pairs a level's letter list with its word list, compared by value as a data class.
 */
package com.briravan.app

internal data class WiWordsLevel(val letters: List<String>, val words: List<String>)
