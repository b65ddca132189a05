/*
 * Reads the stored hidden-content keys, empty when none are saved.
 */
package com.briravan.app

import android.content.Context

internal fun loadPhoenixHiddenContentKeys(context: Context): Set<String> =
    phoenixPreferences(context).getStringSet("hidden_keys", emptySet()).orEmpty().toSet()
