/*
 * Reads the last hidden target, stored as a category name, a bar, then the rest.
 */
package com.briravan.app

import android.content.Context

internal fun loadPhoenixLastHiddenTarget(context: Context): Pair<PlaylistCategory, String>? {
    val raw = phoenixPreferences(context).getString("hidden_last", null) ?: return null
    val category = PlaylistCategory.entries.firstOrNull { it.name == raw.substringBefore('|') } ?: return null
    // "LIVE|Sports" gives LIVE to "Sports"; an unknown category name gives null.
    return category to raw.substringAfter('|')
}
