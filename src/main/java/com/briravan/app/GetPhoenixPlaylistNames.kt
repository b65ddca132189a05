package com.briravan.app

import androidx.compose.runtime.MutableState

// Plain reads and writes of screen state, for code that is handed the state holders.

internal fun getPhoenixPlaylistNames(playlistNames: MutableState<List<String>>): List<String> = playlistNames.value
