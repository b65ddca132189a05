/*
 * Uses cached live items whenever the live list passed in is null.
 */
package com.briravan.app

import android.content.Context

fun liveItemsOrCached(live: List<PlaylistItem>?, context: Context): List<PlaylistItem> =
live ?: loadPhoenixCategoryCache(context, PlaylistCategory.LIVE)
