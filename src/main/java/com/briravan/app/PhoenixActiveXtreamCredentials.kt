/*
 * Finds the active playlist's saved source and turns its account fields into provider credentials.
 */
package com.briravan.app

import android.content.Context

/**
 * The provider account of the active playlist, from the sources the backend gave.
 */
internal fun phoenixActiveXtreamCredentials(context: Context): XtreamCredentials {
    val active = loadWiActivePlaylistName(context)
    // Names match ignoring case, and no match throws.
    val source = loadPhoenixSavedPlaylistSources(context).firstOrNull { it.name.equals(active, ignoreCase = true) }
        ?: throw IllegalStateException("No active playlist")
    // The server and username must be set, but a blank password is accepted.
    if (source.server.isBlank() || source.username.isBlank()) {
        throw IllegalStateException("${source.name} is not an Xtream playlist")
    }
    return XtreamCredentials(source.server, source.username, source.password)
}
