/*
 * Returns the channel browser flag that the holder currently stores.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun readShowChannelBrowser(state: MutableState<Boolean>) = state.value
