/*
 * Describes the outcome of a playlist transfer; by default it is a successful, changed result with
 * an empty operation and playlist name.
 */
package com.briravan.app

internal data class PhoenixPlaylistTransferResult(
    val playlistNames: List<String>,
    val message: String,
    val success: Boolean = true,
    val operation: String = "",
    val playlistName: String = "",
    val changed: Boolean = true
)
