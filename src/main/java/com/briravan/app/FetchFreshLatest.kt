/*
 * Suspend wrapper that returns phoenixFetchLatestOnly's list for the given category unchanged.
 */
package com.briravan.app

import android.content.Context

internal suspend fun fetchFreshLatest(context: Context, category: PlaylistCategory): List<PlaylistItem> {
    return phoenixFetchLatestOnly(context, category)
}
