/*
 * Replaces the stored set of hidden content keys under hidden_keys.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixHiddenContentKeys(context: Context, keys: Set<String>) {
    phoenixPreferences(context).edit().putStringSet("hidden_keys", keys).apply()
}
