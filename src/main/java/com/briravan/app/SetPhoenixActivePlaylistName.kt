/*
 * Replaces the active playlist name held in the Compose state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixActivePlaylistName(
    activePlaylistName: MutableState<String>,
    name: String
) { activePlaylistName.value = name }
