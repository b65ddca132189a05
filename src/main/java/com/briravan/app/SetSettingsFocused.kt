package com.briravan.app

import androidx.compose.runtime.MutableState

// Sets whether the settings screen has focus, for the handlers that are handed the holder.
internal fun setSettingsFocused(focused: MutableState<Boolean>, value: Boolean) { focused.value = value }
