package com.briravan.app

import android.content.Context

/**
 * Reads only the LIVE category cache and returns the same result as loadLiveReady2.
 */
internal suspend fun loadLiveReady1(context: Context): List<PlaylistItem> {
    return loadPhoenixCategoryCache(context, PlaylistCategory.LIVE)
}
