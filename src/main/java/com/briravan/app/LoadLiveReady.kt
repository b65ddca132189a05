/*
 * Returns the stored live channels without any download; empty when none are stored.
 */
package com.briravan.app

import android.content.Context

/**
 * Reads only the LIVE category cache.
 */
internal suspend fun loadLiveReady(context: Context): List<PlaylistItem> {
    return loadPhoenixCategoryCache(context, PlaylistCategory.LIVE)
}
