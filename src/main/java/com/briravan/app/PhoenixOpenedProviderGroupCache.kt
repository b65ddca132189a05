/*
 * Keeps the item lists of recently opened provider groups in an in-memory LRU map, backed by JSON
 * snapshots on disk under the phoenix_opened_groups_v1 store. get checks memory first, then
 * restores from disk and promotes the result into memory, while put writes to both. putMemory
 * keeps the map within five groups and 12,000 total items by evicting least recently used entries,
 * skipping the pinned key. Public methods are synchronized on the object, so the map, the running
 * total and the pinned key change together.
 */
package com.briravan.app

import android.content.Context
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal object PhoenixOpenedProviderGroupCache {
    private const val MAX_GROUPS = 5
    private const val MAX_SINGLE_GROUP_ITEMS = 10_000
    private const val MAX_TOTAL_ITEMS = 12_000
    private const val DISK_LIMIT_ITEMS = 2_000

    /**
     * The third constructor argument true orders iteration from least to most recently accessed,
     * so reads and writes move a key to the end and eviction walks from the front.
     */
    private val entries = LinkedHashMap<String, List<PlaylistItem>>(8, 0.75f, true)
    /**
     * Running sum of list sizes held in entries, adjusted on every insert and removal so limits
     * are checked without re-summing.
     */
    private var totalItems = 0
    /**
     * Key exempt from eviction, null when nothing is pinned.
     */
    private var pinnedKey: String? = null

    @Synchronized
    fun get(
        context: Context,
        category: PlaylistCategory,
        group: String,
        sportsOnly: Boolean = false
    ): List<PlaylistItem>? {
        val cacheKey = key(category, group, sportsOnly)
        // A memory hit also refreshes the key's recency because the map is access-ordered.
        entries[cacheKey]?.let { return it }

        // On a memory miss, a missing snapshot or unparsable JSON yields null rather than an
        // exception.
        val raw = phoenixReadJsonSnapshot(context, "phoenix_opened_groups_v1", cacheKey) ?: return null
        val jsonArray = runCatching { JSONArray(raw) }.getOrNull() ?: return null
        val restored = buildList {
            // Reads at most DISK_LIMIT_ITEMS entries, matching the cap encode applies on write,
            // and skips entries that are not objects or fail to decode.
            for (index in 0 until jsonArray.length().coerceAtMost(DISK_LIMIT_ITEMS)) {
                val entry = jsonArray.optJSONObject(index) ?: continue
                val item = runCatching { playlistItemFromJson(entry, category) }.getOrNull() ?: continue
                // Drops items from another category, category stubs and items without a stream
                // URL.
                if (item.category == category && !item.isCategoryStub && item.streamUrl.isNotBlank()) {
                    add(item)
                }
            }
        }
        // An empty restore counts as a miss and is not cached, so later calls read the disk again.
        if (restored.isEmpty()) return null
        putMemory(cacheKey, restored)
        return restored
    }

    @Synchronized
    fun getMemory(
        category: PlaylistCategory,
        group: String,
        sportsOnly: Boolean = false
    ): List<PlaylistItem>? = entries[key(category, group, sportsOnly)]

    @Synchronized
    fun pin(category: PlaylistCategory, group: String, sportsOnly: Boolean = false) {
        val cleanGroup = group.trim()
        val shouldPin = cleanGroup.isNotBlank() &&
            !cleanGroup.equals("ALL", ignoreCase = true) &&
            !cleanGroup.equals("RECENTLY ADDED", ignoreCase = true)
        // A new pin replaces the previous one, and a blank, ALL or RECENTLY ADDED group clears it.
        pinnedKey = if (shouldPin) key(category, cleanGroup, sportsOnly) else null
        // Reading the entry marks it as most recently used in the access-ordered map.
        pinnedKey?.let { entries[it] }
    }

    @Synchronized
    fun put(
        context: Context,
        category: PlaylistCategory,
        group: String,
        items: List<PlaylistItem>,
        sportsOnly: Boolean = false
    ) {
        val cacheKey = key(category, group, sportsOnly)
        // Empty lists and lists over MAX_SINGLE_GROUP_ITEMS are ignored, leaving memory and disk
        // unchanged.
        if (items.isEmpty() || items.size > MAX_SINGLE_GROUP_ITEMS) return
        putMemory(cacheKey, items)
        phoenixWriteJsonSnapshot(context, "phoenix_opened_groups_v1", cacheKey, encode(items))
    }

    @Synchronized
    fun clear() {
        entries.clear()
        totalItems = 0
        pinnedKey = null
    }

    private fun putMemory(cacheKey: String, items: List<PlaylistItem>) {
        entries.remove(cacheKey)?.let { totalItems -= it.size }
        // The old entry is removed before the size checks, so a rejected replacement leaves the
        // key absent rather than holding older items.
        if (items.isEmpty() || items.size > MAX_SINGLE_GROUP_ITEMS || items.size > MAX_TOTAL_ITEMS) return
        // Stores a copy so later changes to the caller's list do not alter the cached contents or
        // the counted size.
        entries[cacheKey] = items.toList()
        totalItems += items.size
        // Evict least recently used groups, never the pinned one, until within limits.
        val iterator = entries.entries.iterator()
        // For example, with five 2,000-item groups cached and a 3,000-item group added, there are
        // six groups and 13,000 items, so the oldest unpinned group goes, leaving five groups and
        // 11,000 items.
        while ((entries.size > MAX_GROUPS || totalItems > MAX_TOTAL_ITEMS) && iterator.hasNext()) {
            val old = iterator.next()
            if (old.key == pinnedKey) continue
            totalItems -= old.value.size
            iterator.remove()
        }
    }

    private fun key(category: PlaylistCategory, group: String, sportsOnly: Boolean): String {
        // A blank active namespace falls back to default, keeping keys from different namespaces
        // apart.
        val namespace = PHOENIX_ACTIVE_CACHE_NAMESPACE.ifBlank { "default" }
        // Group names are trimmed and lowercased with the root locale, so " News " and "NEWS"
        // share the key default|<category name>|news|sports=false.
        return "$namespace|${category.name}|${group.trim().lowercase(Locale.ROOT)}|sports=$sportsOnly"
    }

    /**
     * Skips category stubs and keeps only the first DISK_LIMIT_ITEMS, so larger groups persist
     * only in part while memory holds the full list.
     */
    private fun encode(items: List<PlaylistItem>): String = JSONArray().apply {
        items
            .asSequence()
            .filterNot { it.isCategoryStub }
            .take(DISK_LIMIT_ITEMS)
            .forEach { item ->
                put(
                    JSONObject().apply {
                        put("category", item.category.name)
                        put("title", item.title)
                        put("stream_url", item.streamUrl)
                        put("group_title", item.groupTitle)
                        put("logo_url", item.logoUrl)
                        put("stream_id", item.streamId)
                        put("stream_extension", item.streamExtension)
                        put("series_id", item.seriesId)
                        put("source_server", item.sourceServer)
                        put("source_username", item.sourceUsername)
                        put("source_password", item.sourcePassword)
                        put("provider_metadata", item.providerMetadata)
                        // Always false because stubs are filtered out above.
                        put("is_category_stub", false)
                        put("provider_category_id", item.providerCategoryId)
                        put("category_item_count", item.categoryItemCount)
                        put("source_playlist_url", item.sourcePlaylistUrl)
                    }
                )
            }
    }.toString()
}
