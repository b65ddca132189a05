/*
 * Reads the stored playlist expiry text, empty when none is saved.
 */
package com.briravan.app

import android.content.Context

internal fun loadPhoenixPlaylistExpiry(context: Context): String =
    phoenixPreferences(context).getString("playlist_expiry", "") ?: ""
