package com.briravan.app

import androidx.compose.runtime.MutableState

// The Downloads screen's state reads and writes, for the actions that are handed the holders.
internal fun readSelectedIds(state: MutableState<Set<String>>) = state.value
