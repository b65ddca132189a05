/*
 * Stores whether hidden content is on under hidden_enabled.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixHiddenContentEnabled(context: Context, enabled: Boolean) {
    phoenixPreferences(context).edit().putBoolean("hidden_enabled", enabled).apply()
}
