/*
 * Normalises text by joining phoenixSearchTokenize's tokens with single spaces.
 */
package com.briravan.app

internal fun phoenixCommonsNormalizedSearchText(text: String): String = phoenixSearchTokenize(text).joinToString(" ")
