package com.briravan.app

import android.content.Context

/**
 * Same LIVE cache read as loadLiveReady1, so changing one should change both.
 */
internal suspend fun loadLiveReady2(context: Context): List<PlaylistItem> {
    return loadPhoenixCategoryCache(context, PlaylistCategory.LIVE)
}
