/*
 * Triggers a due background refresh of the live base catalog, with blocking allowed.
 */
package com.briravan.app

import android.content.Context

suspend fun refreshLiveCatalogIfDue(context: Context): List<PlaylistItem>? =
phoenixBackgroundRefreshBaseCatalogIfDue(
context = context,
category = PlaylistCategory.LIVE,
allowBlocking = true
)
