/*
 * Groups four read-only playlist item lists, named all, live, movies and series, into one value.
 */
package com.briravan.app

internal data class PhoenixPreparedSmartSection(
    val all: List<PlaylistItem>,
    val live: List<PlaylistItem>,
    val movies: List<PlaylistItem>,
    val series: List<PlaylistItem>
)
