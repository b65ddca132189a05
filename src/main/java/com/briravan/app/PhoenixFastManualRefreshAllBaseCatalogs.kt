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
        val credentials = phoenixActiveXtreamCredentials(context)
        coroutineScope {
            loadBaseCatalogs(
                this, baseCatalogKeys, context, credentials, onProgress, onItemsDownloaded, onBytesDownloaded,
                onTotalBytesKnown
            )
        }
        val playlist = loadWiActivePlaylistName(context)
        baseCatalogKeys.forEach { (category, _) ->
            markPhoenixCustomerLoadedCategory(context, playlist, category)
            savePhoenixSectionSync(context, category)
        }
    }
}
