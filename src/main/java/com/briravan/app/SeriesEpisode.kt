/*
 * Holds one series episode's season and episode numbers, title and stream URL; the logo URL
 * defaults to empty.
 */
package com.briravan.app

data class SeriesEpisode(
    val season: Int,
    val episode: Int,
    val title: String,
    val streamUrl: String,
    val logoUrl: String = ""
)
