/*
 * Downloads one catalog section (movies, series or live) and streams it in batches into an on-disk
 * category cache. It keeps item and byte totals and reports them through the callbacks. The writer
 * must go through begin, any number of appends, then finish; on failure its output is closed and
 * the cache discarded. If streaming fails, the whole section is loaded directly and the cache is
 * rewritten from that. Only LIVE keeps its items in memory, returning them and placing them in
 * PhoenixCatalogMemoryCache.
 */
package com.briravan.app

import android.content.Context
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.refreshCategoryCatalog(
    context: Context,
    category: PlaylistCategory,
    type: String,
    activeCredentials: XtreamCredentials,
    onCategoryCompleted: suspend (String) -> Unit,
    onCategoryItems: suspend (String, Int) -> Unit,
    onProgress: suspend (String, Long) -> Unit,
    onTotal: suspend (String, Long) -> Unit,
): Triple<PlaylistCategory, String, ArrayList<PlaylistItem>?> {
    val writer = beginPhoenixCategoryCache(context, category)
    // Only LIVE collects items; for other categories this stays null and the returned third value
    // is null.
    val liveItems = if (category == PlaylistCategory.LIVE) ArrayList<PlaylistItem>() else null
    val bytesDownloaded = AtomicLong(0L)
    var itemCount = 0

    suspend fun reportBytes(deltaBytes: Long) {
        // Non-positive deltas are ignored, so deltas 500, 0, 300 report totals 500 then 800.
        if (deltaBytes <= 0L) return
        val total = bytesDownloaded.addAndGet(deltaBytes)
        onProgress(type, total)
    }

    try {
        // A type other than these three streams nothing, so itemCount stays 0 and the check below
        // throws.
        when (type) {
            "movies" -> streamXtreamMoviesInBatches(
                activeCredentials,
                { batch ->
                    appendPhoenixCategoryCache(writer, batch)
                    itemCount += batch.size
                    onCategoryItems(type, itemCount)
                },
                { delta -> reportBytes(delta) },
                { total -> onTotal(type, total) },
                1073741824L,
                7000,
                1048576,
                262144,
            )

            "series" -> streamXtreamSeriesInBatches(
                activeCredentials,
                "series",
                { batch ->
                    appendPhoenixCategoryCache(writer, batch)
                    itemCount += batch.size
                    onCategoryItems(type, itemCount)
                },
                { delta -> reportBytes(delta) },
                { total -> onTotal(type, total) },
                1073741824L,
                7000,
                1048576,
                262144,
            )

            "live" -> streamXtreamLiveInBatches(
                activeCredentials,
                { batch ->
                    appendPhoenixCategoryCache(writer, batch)
                    if (liveItems != null) liveItems.addAll(batch)
                    itemCount += batch.size
                    onCategoryItems(type, itemCount)
                },
                { delta -> reportBytes(delta) },
                { total -> onTotal(type, total) },
                1073741824L,
                7000,
                1048576,
                262144,
            )
        }

        // An empty section counts as failure: error throws IllegalStateException, which the catch
        // below handles like a stream failure.
        if (itemCount <= 0) {
            error("No ${type.uppercase()} catalog was loaded")
        }

        finishPhoenixCategoryCache(context, category, writer)
        // The old in-memory copy is dropped so it cannot outlive the new file; only a non-empty
        // LIVE list replaces it.
        PhoenixCatalogMemoryCache.remove(category)
        liveItems?.takeIf { it.isNotEmpty() }?.let { PhoenixCatalogMemoryCache.put(category, it) }
        onCategoryCompleted(type)
        return Triple(category, type, if (category == PlaylistCategory.LIVE) liveItems else null)
    } catch (streamError: Exception) {
        // The output is closed before the partial cache is discarded; runCatching keeps a close
        // failure from hiding streamError.
        runCatching { writer.output.close() }
        discardPhoenixCategoryCache(context, category)

        // Streaming failed: load the whole section directly and rewrite the cache in chunks.
        val fallbackItems = runCatching {
            loadXtreamSectionDirect(type, activeCredentials)
        }.getOrElse {
            emptyList()
        }
        // A failed direct load becomes an empty list, so the caller gets the original streaming
        // error, not the fallback's.
        if (fallbackItems.isEmpty()) throw streamError

        // Counts and live items from the failed stream are reset so that only fallback items are
        // counted.
        liveItems?.clear()
        itemCount = 0
        val fallbackWriter = beginPhoenixCategoryCache(context, category)
        try {
            // For example, 8000 items are written as 3500, 3500 and 1000, and onCategoryItems is
            // called once, after the last chunk.
            fallbackItems.chunked(3500).forEach { batch ->
                appendPhoenixCategoryCache(fallbackWriter, batch)
                if (liveItems != null) liveItems.addAll(batch)
                itemCount += batch.size
            }
            finishPhoenixCategoryCache(context, category, fallbackWriter)
            // As after streaming, the stale in-memory copy goes; only a non-empty LIVE list replaces it.
            PhoenixCatalogMemoryCache.remove(category)
            if (category == PlaylistCategory.LIVE) {
                liveItems?.takeIf { it.isNotEmpty() }?.let { PhoenixCatalogMemoryCache.put(category, it) }
            }
            onCategoryItems(type, itemCount)
            onCategoryCompleted(type)
            return Triple(category, type, if (category == PlaylistCategory.LIVE) liveItems else null)
        } catch (fallbackStreamError: Exception) {
            // The fallback cleans up like the streaming path, then throws its own error.
            runCatching { fallbackWriter.output.close() }
            discardPhoenixCategoryCache(context, category)
            throw fallbackStreamError
        }
    }
}
