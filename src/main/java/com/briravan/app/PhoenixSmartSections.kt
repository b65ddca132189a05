package com.briravan.app

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * The smart sections built in this run, by key, with the signature of the caches they came from.
 */
internal val PHOENIX_SMART_SECTION_CACHE = ConcurrentHashMap<String, PhoenixSmartSectionCache>()

/**
 * Builds a smart section from the stored base catalogs with its candidate rule.
 */
internal fun loadPhoenixSmartCategoryItems(context: Context, category: String): List<PlaylistItem> {
    fun base(vararg categories: PlaylistCategory) = categories.flatMap { PhoenixColdStartPreloader.awaitCategory(context, it).orEmpty() }
    return when (category) {
        "sports" -> base(PlaylistCategory.LIVE).filter { phoenixIsSportCandidate(it, "") }
        "live_kids" -> base(PlaylistCategory.LIVE).filter { phoenixIsLiveKidsCandidate(it) }
        "kids" -> base(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
            .filter { if (it.category == PlaylistCategory.LIVE) phoenixIsLiveKidsCandidate(it) else phoenixIsKidsAnimationCandidate(it) }
        "documentary" -> base(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES).filter { phoenixIsDocumentaryCandidate(it) }
        "anime" -> base(PlaylistCategory.MOVIES, PlaylistCategory.SERIES).filter { phoenixIsAnimeAnimationCandidate(it) }
        else -> emptyList()
    }
}
