package com.briravan.app

import androidx.compose.runtime.MutableState

// Whether the player offers to resume, for the handlers that are handed the holder.
internal fun readShowResumeChoice(state: MutableState<Boolean>) = state.value
