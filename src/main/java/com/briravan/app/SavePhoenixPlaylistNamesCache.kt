/*
 * Stores the playlist names joined by newlines, so a reader splits them on newline.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixPlaylistNamesCache(context: Context, names: List<String>) {
    phoenixPreferences(context).edit().putString("playlist_names", names.joinToString("\n")).apply()
}
