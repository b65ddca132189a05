package com.briravan.app

/**
 * Every item goes through the series resolver, whatever its kind.
 */
suspend fun resolvePlayableUrl(item: PlaylistItem): String {
    // Resolves a series item to the URL of its first episode.
    return resolveFirstSeriesEpisode(item)
}
