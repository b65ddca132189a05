/*
 * Stores the active playlist name under active_playlist in preferences.
 */
package com.briravan.app

import android.content.Context

internal fun saveWiActivePlaylistName(context: Context, name: String) {
    phoenixPreferences(context).edit().putString("active_playlist", name).apply()
}
