/*
 * Replaces the receiver state's filter string with the given value.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun MutableState<String>.writeSpecialFilter(filter: String) { value = filter }
