package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONArray
import org.json.JSONObject
import java.text.Normalizer
import java.util.Locale

/**
 * At most four posters download at once, so a fast scroll does not flood the provider.
 */
internal val phoenixPosterSemaphore = Semaphore(4)

/**
 * The rail's rows are the special filters (ALL, Recently Added, then Last watch when shown)
 * followed by the groups; activating one picks the filter or the group.
 */
internal fun activateCursor(
    onSpecialFilterChanged: (String?) -> Unit,
    showLastWatch: Boolean,
    onSelectGroup: (String) -> Unit,
    cursor: MutableIntState,
    filterRowCount: Int,
    groups: List<String>
) {
    val row = cursor.intValue
    if (row < filterRowCount) {
        onSpecialFilterChanged(
            when (row) {
                0 -> "ALL"
                1 -> "Recently Added"
                else -> if (showLastWatch) "Last watch" else null
            }
        )
    } else {
        groups.getOrNull(row - filterRowCount)?.let(onSelectGroup)
    }
}

/**
 * Keeps the moved order under its key, so the groups come back in it after a restart, and ends
 * the move; on TV the first group takes focus again.
 */
internal fun finishCategoryMove(
    categoryOrderKey: String,
    isTvDevice: Boolean,
    navigationScope: CoroutineScope,
    transientCategoryOrder: MutableState<List<String>?>,
    context: Context,
    movingGroup: MutableState<String?>,
    actionGroup: MutableState<String?>,
    firstCategoryFocus: FocusRequester
) {
    transientCategoryOrder.value?.let { order ->
        phoenixPreferences(context).edit().putString(categoryOrderKey, JSONArray(order).toString()).apply()
    }
    movingGroup.value = null
    actionGroup.value = null
    if (isTvDevice) navigationScope.launch { refocusFirstCategory(firstCategoryFocus) }
}

/**
 * The groups in the order kept under the key; groups it does not name follow in their own order.
 */
internal fun loadPhoenixCategoryOrder(context: Context, categoryOrderKey: String, groups: List<String>): List<String> {
    val saved = runCatching { JSONArray(phoenixPreferences(context).getString(categoryOrderKey, "[]")) }.getOrDefault(JSONArray())
    val kept = (0 until saved.length()).map { saved.getString(it) }.filter { it in groups }
    return kept + groups.filterNot { it in kept }
}

internal fun MutableState<String?>.readActionGroup(): String? = value
internal fun MutableState<String?>.writeActionGroup(group: String?) { value = group }
internal fun MutableState<String?>.readMovingGroup(): String? = value
internal fun MutableState<List<String>?>.readTransientCategoryOrder(): List<String>? = value
internal fun MutableState<List<String>?>.writeTransientCategoryOrder(order: List<String>) { value = order }
internal fun MutableState<String>.writeSpecialFilter(filter: String) { value = filter }

/**
 * One title however the provider lists it: its category with its stream or series id, or its URL.
 */
internal fun phoenixMediaKey(item: PlaylistItem): String =
    item.category.name + ":" + item.seriesId.ifBlank { item.streamId }.ifBlank { item.streamUrl.ifBlank { item.title } }

internal fun PlaylistItem.phoenixLazyMediaKey(): String = phoenixMediaKey(this) + "|" + groupTitle

internal fun setPreviewItem(controlled: ((PlaylistItem) -> Unit)?, previewItem: MutableState<PlaylistItem>, item: PlaylistItem) {
    controlled?.invoke(item)
    previewItem.value = item
}

/**
 * Adds or removes the item from the favourites and keeps them.
 */
internal fun togglePhoenixFavorite(context: Context, item: PlaylistItem) {
    val prefs = phoenixPreferences(context)
    if (!PhoenixFavoritesMemory.loaded) {
        PhoenixFavoritesMemory.values = prefs.getStringSet("favorites", emptySet()).orEmpty()
        PhoenixFavoritesMemory.loaded = true
    }
    val key = phoenixMediaKey(item)
    PhoenixFavoritesMemory.values = if (key in PhoenixFavoritesMemory.values) PhoenixFavoritesMemory.values - key else PhoenixFavoritesMemory.values + key
    prefs.edit().putStringSet("favorites", PhoenixFavoritesMemory.values).apply()
}

/**
 * Lower-case words without accents, so "Café Noir" is found by "cafe".
 */
internal fun phoenixSearchTokenize(text: String): List<String> =
    Normalizer.normalize(text.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "")
        .split(Regex("[^\\p{L}\\p{N}]+"))
        .filter { it.isNotBlank() }

/**
 * Whether an item belongs to the smart section being searched; any item without one.
 */
internal fun phoenixMatchesSmartSearchScope(item: PlaylistItem, smartCategory: String?): Boolean = when (smartCategory) {
    null -> true
    "sports" -> phoenixIsSportCandidate(item, "")
    "live_kids" -> phoenixIsLiveKidsCandidate(item)
    "kids" -> if (item.category == PlaylistCategory.LIVE) phoenixIsLiveKidsCandidate(item) else phoenixIsKidsAnimationCandidate(item)
    "documentary" -> phoenixIsDocumentaryCandidate(item)
    "anime" -> phoenixIsAnimeAnimationCandidate(item)
    else -> false
}

/**
 * The search index of a section: for each one- and two-letter prefix of a title word, the
 * positions of the items that have it, ascending.
 */
internal fun phoenixSectionSearchIndex(items: List<PlaylistItem>): PhoenixSectionSearchIndex {
    PhoenixSectionSearchIndexCache.get(items)?.let { return it }
    val builders = HashMap<String, PhoenixIntArrayBuilder>()
    items.forEachIndexed { position, item ->
        phoenixSearchTokenize(item.title)
            .flatMap { token -> listOf(token.take(1), token.take(2)) }
            .toSet()
            .forEach { prefix -> builders.getOrPut(prefix) { PhoenixIntArrayBuilder() }.add(position) }
    }
    val index = PhoenixSectionSearchIndex(builders.mapValues { it.value.toIntArray() })
    PhoenixSectionSearchIndexCache.put(items, index)
    return index
}

/**
 * The year the provider gives for the item, from its release date or year.
 */
internal fun PlaylistItem.phoenixReleaseYear(): Int? = runCatching {
    val metadata = JSONObject(providerMetadata)
    listOf("releaseDate", "release_date", "year").firstNotNullOfOrNull { key ->
        metadata.optString(key).take(4).toIntOrNull()
    }
}.getOrNull()

/**
 * The newest sixty titles of a section, by when the provider added them, then by release year
 * and title; the catalog is brought up to date first when it is due.
 */
internal suspend fun phoenixFetchLatestOnly(context: Context, category: PlaylistCategory): List<PlaylistItem> {
    val items = phoenixBackgroundRefreshBaseCatalogIfDue(context, category, false)
        ?: PhoenixCatalogMemoryCache.get(category)
        ?: loadPhoenixCategoryCache(context, category)
    val latest = items.sortedWith(
        compareByDescending<PlaylistItem> { phoenixRecentlyAddedRank(it, 0L) }.then(TitleThenByComparator(ReleaseYearDescendingComparator()))
    ).take(60)
    PhoenixRecentlyAddedMemoryCache.put("${PHOENIX_ACTIVE_CACHE_NAMESPACE}|${category.name}", latest)
    return latest
}
