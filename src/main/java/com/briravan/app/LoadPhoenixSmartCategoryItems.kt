/*
 * Builds one smart section's items, chosen by its key.
 */
package com.briravan.app

import android.content.Context

/**
 * Builds a smart section from the stored base catalogs as the background preparation does; the
 * live kids channels, which it does not prepare, by their candidate rule.
 */
internal fun loadPhoenixSmartCategoryItems(context: Context, category: String): List<PlaylistItem> =
    if (category == "live_kids") {
        // Waits for the preloaded live catalog, and a null result counts as empty.
        PhoenixColdStartPreloader.awaitCategory(context, PlaylistCategory.LIVE).orEmpty()
            .filter { phoenixIsLiveKidsCandidate(it) }
    } else {
        // A key the prepared sections do not hold gives an empty list.
        preparePhoenixSmartSections(context)[category].orEmpty()
    }
