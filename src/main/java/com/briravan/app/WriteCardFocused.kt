/*
 * Stores whether the card is focused in the given state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeCardFocused(state: MutableState<Boolean>, focused: Boolean) { state.value = focused }
