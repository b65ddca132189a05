package com.briravan.app

import android.content.Context
import java.security.MessageDigest

// The hidden-content PIN (kept only as a salted hash), whether hiding is on, what is hidden and
// the group hidden last.

private fun pinHash(context: Context, pin: String): String {
    val salt = getPhoenixDeviceId(context)
    return MessageDigest.getInstance("SHA-256").digest("$salt:$pin".toByteArray()).joinToString("") { "%02x".format(it) }
}

internal fun savePhoenixHiddenContentPin(context: Context, pin: String) {
    phoenixPreferences(context).edit().putString("hidden_pin", pinHash(context, pin)).apply()
}

internal fun verifyPhoenixHiddenContentPin(context: Context, pin: String): Boolean =
    phoenixPreferences(context).getString("hidden_pin", null)?.let { it == pinHash(context, pin) } == true

internal fun clearPhoenixHiddenContentPin(context: Context) {
    phoenixPreferences(context).edit().remove("hidden_pin").apply()
}

internal fun savePhoenixHiddenContentEnabled(context: Context, enabled: Boolean) {
    phoenixPreferences(context).edit().putBoolean("hidden_enabled", enabled).apply()
}

internal fun loadPhoenixHiddenContentEnabled(context: Context): Boolean = phoenixPreferences(context).getBoolean("hidden_enabled", false)

internal fun savePhoenixHiddenContentKeys(context: Context, keys: Set<String>) {
    phoenixPreferences(context).edit().putStringSet("hidden_keys", keys).apply()
}

internal fun loadPhoenixHiddenContentKeys(context: Context): Set<String> =
    phoenixPreferences(context).getStringSet("hidden_keys", emptySet()).orEmpty().toSet()

internal fun savePhoenixLastHiddenTarget(context: Context, category: PlaylistCategory, group: String) {
    phoenixPreferences(context).edit().putString("hidden_last", "${category.name}|$group").apply()
}

internal fun loadPhoenixLastHiddenTarget(context: Context): Pair<PlaylistCategory, String>? {
    val raw = phoenixPreferences(context).getString("hidden_last", null) ?: return null
    val category = PlaylistCategory.entries.firstOrNull { it.name == raw.substringBefore('|') } ?: return null
    return category to raw.substringAfter('|')
}

internal fun phoenixHiddenItemKey(item: PlaylistItem): String = "item|" + phoenixMediaKey(item)

internal fun phoenixHiddenCategoryKey(category: PlaylistCategory, group: String): String =
    "group|${category.name}|${group.trim().lowercase()}"
