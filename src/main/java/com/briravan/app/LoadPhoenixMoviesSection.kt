/*
 * Loads the movies section, with the same failure fallback as the other sections.
 */
package com.briravan.app

import android.content.Context

internal suspend fun loadPhoenixMoviesSection(
    context: Context,
    deviceId: String,
    xtream: XtreamCredentials
): List<PlaylistItem> = loadPhoenixSection(context, deviceId, "movies", xtream)
