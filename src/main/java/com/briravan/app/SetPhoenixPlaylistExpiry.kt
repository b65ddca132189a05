/*
 * Stores the expiry text as given, without parsing or formatting it.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixPlaylistExpiry(
    playlistExpiry: MutableState<String>,
    expiry: String
) { playlistExpiry.value = expiry }
