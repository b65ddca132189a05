package com.briravan.app

import androidx.compose.runtime.MutableState

// The Downloads screen's selected task ids, for the actions that are handed the holder.
internal fun readSelectedIds(state: MutableState<Set<String>>) = state.value
