package com.briravan.app

import android.content.Context
import kotlinx.coroutines.coroutineScope
import java.io.File

/**
 * The smart section's base caches that it is built from, by size and time, so that a change to
 * any of them makes a stored section stale.
 */
internal fun phoenixSmartSignature(context: Context, key: String): String {
    val sources = when (key) {
        "kids", "documentary" -> listOf(PlaylistCategory.LIVE, PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
        "sports", "live_kids" -> listOf(PlaylistCategory.LIVE)
        else -> listOf(PlaylistCategory.MOVIES, PlaylistCategory.SERIES)
    }
    return sources.joinToString("|") { category ->
        val file = phoenixExistingCategoryCacheFile(context, category)
        "${file.name}:${file.length()}:${file.lastModified()}"
    }
}

private fun smartFile(context: Context, key: String) = File(phoenixCatalogDirectory(context), "smart_$key.bin")

/**
 * Stores a smart section with the signature of the caches it was built from.
 */
internal fun savePhoenixSmartDiskCache(context: Context, key: String, signature: String, items: List<PlaylistItem>) {
    val file = smartFile(context, key)
    val writer = PhoenixBinaryCatalogWriter(File(file.parentFile, "${file.name}.part"))
    writer.append(items)
    writer.output.close()
    writer.tempFile.renameTo(file)
    phoenixPreferences(context).edit().putString("smart_signature_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_$key", signature).apply()
}

/**
 * The stored smart section, only while the caches it came from are unchanged; null otherwise.
 */
internal fun phoenixLoadFullSmartDiskOnly(context: Context, key: String): List<PlaylistItem>? {
    val stored = phoenixPreferences(context).getString("smart_signature_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_$key", null)
    val file = smartFile(context, key)
    if (stored == null || stored != phoenixSmartSignature(context, key) || !file.isFile) return null
    return readPhoenixCatalogFile(file)
}

/**
 * Splits a smart section by base category into PhoenixPreparedSmartCache.
 */
internal fun phoenixCachePreparedSmartSection(key: String, items: List<PlaylistItem>) {
    PhoenixPreparedSmartCache.put(
        key,
        PhoenixPreparedSmartSection(
            items,
            items.filter { it.category == PlaylistCategory.LIVE },
            items.filter { it.category == PlaylistCategory.MOVIES },
            items.filter { it.category == PlaylistCategory.SERIES }
        )
    )
}

/**
 * Builds every smart section from the base catalogs in one pass and stores them.
 */
internal suspend fun phoenixWarmPreparedSmartCaches(context: Context) {
    val prepared = preparePhoenixSmartSections(context)
    coroutineScope { persistSmartRefreshSnapshot(this, context, prepared) }
}

internal fun phoenixLatestMatchesSmartSection(key: String, item: PlaylistItem): Boolean = phoenixMatchesSmartSearchScope(item, key)

/**
 * A smart section's newest titles of one base category.
 */
internal suspend fun fetchFreshItems(context: Context, target: PlaylistCategory, sectionName: String): List<PlaylistItem> =
    phoenixFetchLatestOnly(context, target).filter { phoenixLatestMatchesSmartSection(sectionName, it) }

internal fun phoenixCommonsNormalizedSearchText(text: String): String = phoenixSearchTokenize(text).joinToString(" ")

internal fun savePhoenixOpenedPremiumSection(context: Context, key: String) {
    val prefs = phoenixPreferences(context)
    prefs.edit().putStringSet("opened_premium", prefs.getStringSet("opened_premium", emptySet()).orEmpty() + key).apply()
}
