/*
 * Stores the overlay item's id; null leaves no id set.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeOverlayItemId(state: MutableState<String?>, id: String?) { state.value = id }
