/*
 * Stores the playlist expiry text under playlist_expiry, replacing any earlier value.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixPlaylistExpiry(context: Context, expiry: String) {
    phoenixPreferences(context).edit().putString("playlist_expiry", expiry).apply()
}
