/*
 * Loads the live section, with loadPhoenixSection's fallback if the first load throws.
 */
package com.briravan.app

import android.content.Context

internal suspend fun loadPhoenixLiveSection(
    context: Context,
    deviceId: String,
    xtream: XtreamCredentials
): List<PlaylistItem> = loadPhoenixSection(context, deviceId, "live", xtream)
