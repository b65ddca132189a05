package com.briravan.app

import androidx.compose.runtime.MutableState

// The player's state reads and writes, for the handlers that are handed the state holders.
internal fun readShowResumeChoice(state: MutableState<Boolean>) = state.value
