/*
 * Restores a saved group order, keeping only the groups that still exist.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONArray

/**
 * The groups in the order kept under the key; groups it does not name follow in their own order.
 */
internal fun loadPhoenixCategoryOrder(context: Context, categoryOrderKey: String, groups: List<String>): List<String> {
    // Missing or malformed JSON gives an empty array, so the groups keep their own order.
    val saved = runCatching { JSONArray(phoenixPreferences(context).getString(categoryOrderKey, "[]")) }
        .getOrDefault(JSONArray())
    // Saved [B, X, A] with groups [A, B, C] keeps [B, A]; C follows, giving [B, A, C].
    val kept = (0 until saved.length()).map { saved.getString(it) }.filter { it in groups }
    return kept + groups.filterNot { it in kept }
}
