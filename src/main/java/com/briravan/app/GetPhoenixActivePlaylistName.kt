/*
 * Returns the active playlist name held in the given state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun getPhoenixActivePlaylistName(activePlaylistName: MutableState<String>): String = activePlaylistName.value
