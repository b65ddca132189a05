package com.briravan.app

import androidx.compose.runtime.MutableState

/**
 * The playlist names that the screen shows.
 */
internal fun getPhoenixPlaylistNames(playlistNames: MutableState<List<String>>): List<String> = playlistNames.value
