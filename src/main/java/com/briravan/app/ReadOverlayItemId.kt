/*
 * Returns the overlay item id that is held, or null when none is set.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readOverlayItemId(state: MutableState<String?>) = state.value
