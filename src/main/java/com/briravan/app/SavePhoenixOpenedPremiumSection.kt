package com.briravan.app

import android.content.Context

/**
 * Adds a section key to the stored opened set; a key that is already there leaves the set
 * unchanged.
 */
internal fun savePhoenixOpenedPremiumSection(context: Context, key: String) {
    val prefs = phoenixPreferences(context)
    prefs.edit().putStringSet(
        "opened_premium", prefs.getStringSet("opened_premium", emptySet()).orEmpty() + key
    ).apply()
}
