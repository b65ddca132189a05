/*
 * Stores the target as CATEGORY|group, for example MOVIES|Action, under hidden_last.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixLastHiddenTarget(context: Context, category: PlaylistCategory, group: String) {
    phoenixPreferences(context).edit().putString("hidden_last", "${category.name}|$group").apply()
}
