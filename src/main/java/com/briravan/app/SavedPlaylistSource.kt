/*
 * Holds a named playlist source with its integer mode, playlist URL and server credentials.
 */
package com.briravan.app

data class SavedPlaylistSource(
    val name: String,
    val mode: Int,
    val playlistUrl: String,
    val server: String,
    val username: String,
    val password: String
)
