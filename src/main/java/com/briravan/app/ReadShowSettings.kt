/*
 * Returns the show-settings flag currently held; nothing is written here.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readShowSettings(state: MutableState<Boolean>) = state.value
