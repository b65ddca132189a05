/*
 * Stores the focused progress item's id; null means none is focused.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeFocusedProgressId(state: MutableState<String?>, id: String?) { state.value = id }
