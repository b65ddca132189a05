/*
 * Stores the focused downloaded item's id; null means none is focused.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeFocusedDownloadedId(state: MutableState<String?>, id: String?) { state.value = id }
