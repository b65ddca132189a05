package com.briravan.app

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong

private const val BASE_CATALOG_REFRESH_MS = 12L * 60 * 60 * 1000

private val baseCatalogKeys = listOf(
    PlaylistCategory.LIVE to "live",
    PlaylistCategory.MOVIES to "movies",
    PlaylistCategory.SERIES to "series"
)

/**
 * Foreground work such as playback holds background catalog syncs back while it runs.
 */
internal object PhoenixBackgroundCatalogSyncState {
    @Volatile
    var foregroundActive = false

    fun blocked(): Boolean = foregroundActive
}

/**
 * The provider account of the active playlist, from the sources the backend gave.
 */
internal fun phoenixActiveXtreamCredentials(context: Context): XtreamCredentials {
    val active = loadWiActivePlaylistName(context)
    val source = loadPhoenixSavedPlaylistSources(context).firstOrNull { it.name.equals(active, ignoreCase = true) }
        ?: throw IllegalStateException("No active playlist")
    if (source.server.isBlank() || source.username.isBlank()) throw IllegalStateException("${source.name} is not an Xtream playlist")
    return XtreamCredentials(source.server, source.username, source.password)
}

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
            loadBaseCatalogs(this, baseCatalogKeys, context, credentials, onProgress, onItemsDownloaded, onBytesDownloaded, onTotalBytesKnown)
        }
        val playlist = loadWiActivePlaylistName(context)
        baseCatalogKeys.forEach { (category, _) ->
            markPhoenixCustomerLoadedCategory(context, playlist, category)
            savePhoenixSectionSync(context, category)
        }
    }
}

/**
 * Streams one section of the provider into its cache and reads it back.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun loadPhoenixCatalogType(
    context: Context,
    deviceId: String,
    sectionType: String,
    xtream: XtreamCredentials
): List<PlaylistItem> = withContext(Dispatchers.IO) {
    val category = baseCatalogKeys.first { it.second == sectionType }.first
    val live = coroutineScope {
        refreshCategoryCatalog(context, category, sectionType, xtream, {}, { _, _ -> }, { _, _ -> }, { _, _ -> })
    }.third
    live ?: loadPhoenixCategoryCache(context, category)
}

/**
 * The category's items, downloaded first when no cache holds them.
 */
internal suspend fun ensurePhoenixCategoryDownloaded(context: Context, category: PlaylistCategory): List<PlaylistItem> =
    runPhoenixCategorySync {
        // Read inside the sync, so a download that was running when this was called is used.
        val stored = loadPhoenixCategoryCache(context, category)
        if (stored.isNotEmpty()) return@runPhoenixCategorySync stored
        val type = baseCatalogKeys.first { it.first == category }.second
        loadPhoenixCatalogType(context, getPhoenixDeviceId(context), type, phoenixActiveXtreamCredentials(context))
    }

/**
 * Downloads a base catalog again once it is older than twelve hours. Null when nothing was due,
 * or when foreground work holds syncs back and blocking was not allowed.
 */
internal suspend fun phoenixBackgroundRefreshBaseCatalogIfDue(
    context: Context,
    category: PlaylistCategory,
    allowBlocking: Boolean
): List<PlaylistItem>? {
    if (!allowBlocking && PhoenixBackgroundCatalogSyncState.blocked()) return null
    return runPhoenixCategorySync {
        val last = phoenixPreferences(context).getLong("section_sync_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}", 0L)
        if (!phoenixCategoryCacheExists(context, category) || System.currentTimeMillis() - last < BASE_CATALOG_REFRESH_MS) {
            return@runPhoenixCategorySync null
        }
        val type = baseCatalogKeys.first { it.first == category }.second
        val items = loadPhoenixCatalogType(context, getPhoenixDeviceId(context), type, phoenixActiveXtreamCredentials(context))
        savePhoenixSectionSync(context, category)
        items
    }
}

internal fun markPhoenixCustomerLoadedCategory(context: Context, playlistName: String, category: PlaylistCategory) {
    val key = "loaded_categories_$playlistName"
    val prefs = phoenixPreferences(context)
    prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet()).orEmpty() + category.name).apply()
}

internal fun savePhoenixSectionSync(context: Context, category: PlaylistCategory) {
    phoenixPreferences(context).edit().putLong("section_sync_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}", System.currentTimeMillis()).apply()
}

internal fun savePhoenixLastCatalogSync(context: Context) {
    phoenixPreferences(context).edit().putLong("last_catalog_sync_$PHOENIX_ACTIVE_CACHE_NAMESPACE", System.currentTimeMillis()).apply()
}

internal fun saveWiContentUpdateLastMs(context: Context) {
    phoenixPreferences(context).edit().putLong("content_update_last_ms", System.currentTimeMillis()).apply()
}

/**
 * Adds a download's new bytes to its running total and reports the total under its type.
 */
internal suspend fun reportBytes(downloadedBytes: AtomicLong, onProgress: suspend (String, Long) -> Unit, type: String, bytesDelta: Long) {
    if (bytesDelta <= 0L) return
    onProgress(type, downloadedBytes.addAndGet(bytesDelta))
}

internal fun categoryBytesCallback(
    bytes: SnapshotStateMap<String, Long>,
    totals: SnapshotStateMap<String, Long>,
    progress: SnapshotStateMap<String, Float>
): suspend (String, Long) -> Unit = { type, downloaded -> reportCategoryBytes(type, downloaded, bytes, totals, progress) }

internal fun categoryTotalsCallback(
    totals: SnapshotStateMap<String, Long>,
    bytes: SnapshotStateMap<String, Long>,
    progress: SnapshotStateMap<String, Float>
): suspend (String, Long) -> Unit = { type, total -> reportCategoryTotal(type, total, totals, bytes, progress) }

internal fun categoryProgressCallback(progress: SnapshotStateMap<String, Float>): suspend (String) -> Unit =
    { type -> markCategoryComplete(type, progress) }

internal fun categoryItemsCallback(items: SnapshotStateMap<String, Int>): suspend (String, Int) -> Unit =
    { type, count -> reportCategoryItems(type, count, items) }
