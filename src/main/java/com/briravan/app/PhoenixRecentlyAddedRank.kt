/*
 * Reads the item's added time from its metadata as a number.
 */
package com.briravan.app

import org.json.JSONObject

/**
 * When the provider added the item, in seconds, for newest-first order; the fallback when it does
 * not say.
 */
internal fun phoenixRecentlyAddedRank(item: PlaylistItem, fallback: Long): Long =
    runCatching {
        // Bad JSON, or both fields blank or non-numeric, gives fallback.
        JSONObject(item.providerMetadata)
            .let { it.optString("added").ifBlank { it.optString("last_modified") } }.toLong()
    }
        .getOrDefault(fallback)
