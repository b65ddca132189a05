/*
 * Describes one playlist by name and URL, with an optional expiryDate string that defaults to
 * empty.
 */
package com.briravan.app

internal data class PhoenixPlaylistSource(
    val name: String,
    val url: String,
    val expiryDate: String = ""
)
