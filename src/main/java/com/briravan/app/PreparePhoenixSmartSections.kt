/*
 * Feeds every category's preloaded catalog into one accumulator, then orders each section's
 * snapshot list.
 */
package com.briravan.app

import android.content.Context

/**
 * The four smart sections from the stored base catalogs, through PhoenixSmartRefreshAccumulator:
 * one item per media key, sports in catalog order, the others newest first, then by title.
 */
internal fun preparePhoenixSmartSections(context: Context): LinkedHashMap<String, List<PlaylistItem>> {
    val accumulator = PhoenixSmartRefreshAccumulator()
    // awaitCategory may return null, and orEmpty makes that category add nothing.
    PlaylistCategory.entries.forEach { category ->
        accumulator.addAll(PhoenixColdStartPreloader.awaitCategory(context, category).orEmpty())
    }
    val snapshot = accumulator.snapshot()
    // sortedWith is stable, so anime items from the same year keep the accumulator's order; the
    // map keeps sports, kids, documentary and anime in that order.
    return linkedMapOf(
        "sports" to snapshot.sports,
        "kids" to snapshot.kids.sortedWith(TitleThenBy(ReleaseYearDescending)),
        "documentary" to snapshot.documentary.sortedWith(TitleThenBy(ReleaseYearDescending)),
        "anime" to snapshot.anime.sortedWith(ReleaseYearDescending)
    )
}
