package com.briravan.app

import androidx.compose.runtime.MutableState

// The settings screen's state writes, for the handlers that are handed the holders.
internal fun setSettingsFocused(focused: MutableState<Boolean>, value: Boolean) { focused.value = value }
