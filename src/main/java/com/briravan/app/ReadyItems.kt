/*
 * Tries the disk-only smart cache first and falls back to the category load only when it returns
 * null.
 */
package com.briravan.app

import android.content.Context

internal suspend fun readyItems(context: Context, category: String): List<PlaylistItem> {
    return phoenixLoadFullSmartDiskOnly(context, category) ?: loadPhoenixSmartCategoryItems(context, category)
}
