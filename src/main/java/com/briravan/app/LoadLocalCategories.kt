/*
 * Reports which playlist categories already have a Phoenix category cache stored locally.
 */
package com.briravan.app

import android.content.Context

internal suspend fun loadLocalCategories(context: Context): Set<PlaylistCategory> {
    // Categories without a cache are omitted, so the set can be empty.
    return buildSet {
        if (phoenixCategoryCacheExists(context, PlaylistCategory.LIVE)) add(PlaylistCategory.LIVE)
        if (phoenixCategoryCacheExists(context, PlaylistCategory.MOVIES)) add(PlaylistCategory.MOVIES)
        if (phoenixCategoryCacheExists(context, PlaylistCategory.SERIES)) add(PlaylistCategory.SERIES)
    }
}
