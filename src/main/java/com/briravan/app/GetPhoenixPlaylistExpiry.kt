/*
 * Returns the playlist expiry text held in the given state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun getPhoenixPlaylistExpiry(playlistExpiry: MutableState<String>): String = playlistExpiry.value
