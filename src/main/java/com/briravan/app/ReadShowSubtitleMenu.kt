/*
 * Returns the subtitle menu visibility flag that the state currently holds.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readShowSubtitleMenu(state: MutableState<Boolean>) = state.value
