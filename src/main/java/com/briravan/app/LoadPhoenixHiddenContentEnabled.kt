/*
 * Reads the stored hidden-content switch, false until one is saved.
 */
package com.briravan.app

import android.content.Context

internal fun loadPhoenixHiddenContentEnabled(context: Context): Boolean = phoenixPreferences(context).getBoolean(
    "hidden_enabled",
    false
)
