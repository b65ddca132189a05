/*
 * Returns a smart section's catalog file only while its stored signature still matches the one
 * computed now.
 */
package com.briravan.app

import android.content.Context

/**
 * The stored smart section, only while the caches it came from are unchanged; null otherwise.
 */
internal fun phoenixLoadFullSmartDiskOnly(context: Context, key: String): List<PlaylistItem>? {
    val stored = phoenixPreferences(context).getString("smart_signature_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_$key", null)
    val file = smartFile(context, key)
    // A missing signature, a changed signature or a missing file all count as a cache miss and
    // return null.
    if (stored == null || stored != phoenixSmartSignature(context, key) || !file.isFile) return null
    return readPhoenixCatalogFile(file)
}
