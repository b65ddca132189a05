package com.briravan.app

import android.content.Context

/**
 * A smart section's newest titles of one base category.
 */
internal suspend fun fetchFreshItems(
    context: Context,
    target: PlaylistCategory,
    sectionName: String
): List<PlaylistItem> =
    phoenixFetchLatestOnly(context, target).filter { phoenixLatestMatchesSmartSection(sectionName, it) }
