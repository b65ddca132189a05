/*
 * Records the current time in milliseconds as the active namespace's last catalog sync.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixLastCatalogSync(context: Context) {
    phoenixPreferences(context).edit().putLong(
        "last_catalog_sync_$PHOENIX_ACTIVE_CACHE_NAMESPACE", System.currentTimeMillis()
    ).apply()
}
