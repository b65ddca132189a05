/*
 * Reads the stored active playlist name, empty when none is saved.
 */
package com.briravan.app

import android.content.Context

internal fun loadWiActivePlaylistName(context: Context): String =
    phoenixPreferences(context).getString("active_playlist", "") ?: ""
