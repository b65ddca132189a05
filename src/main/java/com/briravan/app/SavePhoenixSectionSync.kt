/*
 * Records the current time in milliseconds as a category's sync time within the active cache
 * namespace.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixSectionSync(context: Context, category: PlaylistCategory) {
    phoenixPreferences(context).edit().putLong(
        "section_sync_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}", System.currentTimeMillis()
    ).apply()
}
