/*
 * Inside runPhoenixCategorySync, loads every baseCatalogKeys entry concurrently and forwards the
 * four callbacks, each keyed by a section string. The playlist name and credentials are read once,
 * before any load starts.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.coroutineScope

/**
 * Downloads live, movies and series of the active playlist side by side into their caches, and
 * records them as loaded for the playlist.
 */
internal suspend fun phoenixFastManualRefreshAllBaseCatalogs(
    context: Context,
    onBytesDownloaded: suspend (String, Long) -> Unit,
    onTotalBytesKnown: suspend (String, Long) -> Unit,
    onProgress: suspend (String) -> Unit,
    onItemsDownloaded: suspend (String, Int) -> Unit
) {
    runPhoenixCategorySync {
        // The catalogs are marked as loaded for the playlist whose account they came from.
        val playlist = loadWiActivePlaylistName(context)
        val credentials = phoenixActiveXtreamCredentials(context)
        // coroutineScope returns only after every child load finishes and rethrows a child's
        // failure. The loaded and sync marks below therefore follow only a complete refresh.
        coroutineScope {
            loadBaseCatalogs(
                this, baseCatalogKeys, context, credentials, onProgress, onItemsDownloaded, onBytesDownloaded,
                onTotalBytesKnown
            )
        }
        baseCatalogKeys.forEach { (category, _) ->
            markPhoenixCustomerLoadedCategory(context, playlist, category)
            savePhoenixSectionSync(context, category)
        }
    }
}
