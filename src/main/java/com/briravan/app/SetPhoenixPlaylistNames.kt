/*
 * Replaces the list of playlist names held in the Compose state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixPlaylistNames(
    playlistNames: MutableState<List<String>>,
    names: List<String>
) { playlistNames.value = names }
