/*
 * Builds a text fingerprint of the base category cache files that a smart section draws on, to be
 * compared with the signature that savePhoenixSmartDiskCache stores.
 */
package com.briravan.app

import android.content.Context

/**
 * The smart section's base caches that it is built from, by size and time, so that a change to
 * any of them makes a stored section stale.
 */
internal fun phoenixSmartSignature(context: Context, key: String): String {
    val sources = when (key) {
        "kids", "documentary" -> listOf(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
        "sports", "live_kids" -> listOf(PlaylistCategory.LIVE)
        else -> listOf(PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
    }
    // For example, "sports" gives a single name:length:modified part for LIVE, while "kids" joins
    // three such parts with "|".
    return sources.joinToString("|") { category ->
        val file = phoenixExistingCategoryCacheFile(context, category)
        "${file.name}:${file.length()}:${file.lastModified()}"
    }
}
