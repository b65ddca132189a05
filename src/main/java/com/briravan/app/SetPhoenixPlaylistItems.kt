/*
 * Replaces the whole item list in one write, not item by item.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixPlaylistItems(
    playlistItems: MutableState<List<PlaylistItem>>,
    items: List<PlaylistItem>
) { playlistItems.value = items }
