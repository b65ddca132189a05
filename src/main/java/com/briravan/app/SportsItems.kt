/*
 * Loads the sports section through the generic smart category loader.
 */
package com.briravan.app

import android.content.Context

internal suspend fun sportsItems(context: Context): List<PlaylistItem> {
    return loadPhoenixSmartCategoryItems(context, "sports")
}
