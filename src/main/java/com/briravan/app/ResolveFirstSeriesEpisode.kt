package com.briravan.app

/**
 * A series plays from its first episode; other items play their own URL.
 */
internal suspend fun resolveFirstSeriesEpisode(item: PlaylistItem): String =
    resolvePhoenixFirstEpisodeItem(item).streamUrl
