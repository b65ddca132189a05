/*
 * Supplies live playlist items by reading the cached LIVE category.
 */
package com.briravan.app

import android.content.Context

internal fun fallbackLiveCategory(context: Context): List<PlaylistItem> {
    return loadPhoenixCategoryCache(context, PlaylistCategory.LIVE)
}
