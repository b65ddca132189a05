/*
 * Loads one catalog section, retrying through a direct Xtream load if the first attempt throws.
 */
package com.briravan.app

import android.content.Context

internal suspend fun loadPhoenixSection(
    context: Context,
    deviceId: String,
    sectionType: String,
    xtream: XtreamCredentials
): List<PlaylistItem> = try {
    loadPhoenixCatalogType(context, deviceId, sectionType, xtream)
} catch (e: Exception) {
    // If the fallback also fails, the section is an empty list.
    runCatching { loadXtreamSectionDirect(sectionType, xtream) }.getOrElse { emptyList() }
}
