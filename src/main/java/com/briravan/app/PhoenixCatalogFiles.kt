package com.briravan.app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.json.JSONObject
import java.io.File

/**
 * The folder of the active playlist's catalog files; each playlist keeps its own.
 */
internal fun phoenixCatalogDirectory(context: Context): File =
    File(context.filesDir, "phoenix_catalog/" + PHOENIX_ACTIVE_CACHE_NAMESPACE.ifBlank { "default" }).apply { mkdirs() }

/**
 * The category's cache file, whether or not it has been written yet.
 */
internal fun phoenixExistingCategoryCacheFile(context: Context, category: PlaylistCategory): File =
    File(phoenixCatalogDirectory(context), "${category.name.lowercase()}.bin")

internal fun phoenixCategoryCacheExists(context: Context, category: PlaylistCategory): Boolean =
    phoenixExistingCategoryCacheFile(context, category).let { it.isFile && it.length() > 0L }

internal fun phoenixCategoryGroupIndexFile(context: Context, category: PlaylistCategory): File =
    File(phoenixCatalogDirectory(context), "${category.name.lowercase()}_groups.db")

internal fun phoenixSqliteCatalogFile(context: Context, category: PlaylistCategory): File =
    File(phoenixCatalogDirectory(context), "${category.name.lowercase()}_catalog.db")

/**
 * A PRAGMA that answers with a row, such as journal_mode, is run as a query and its answer read.
 */
internal fun phoenixApplySqlitePragma(database: SQLiteDatabase, pragma: String) {
    database.rawQuery(pragma, null).use { it.moveToFirst() }
}

internal fun phoenixReadJsonSnapshot(context: Context, name: String, key: String): String? =
    context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)

internal fun phoenixWriteJsonSnapshot(context: Context, name: String, key: String, json: String) {
    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, json).apply()
}

/**
 * An item as the JSON snapshots write it; the category comes from the snapshot's owner.
 */
internal fun playlistItemFromJson(entry: JSONObject, category: PlaylistCategory): PlaylistItem = PlaylistItem(
    title = entry.getString("title"),
    streamUrl = entry.optString("stream_url"),
    category = category,
    groupTitle = entry.optString("group_title"),
    logoUrl = entry.optString("logo_url"),
    streamId = entry.optString("stream_id"),
    streamExtension = entry.optString("stream_extension"),
    seriesId = entry.optString("series_id"),
    sourceServer = entry.optString("source_server"),
    sourceUsername = entry.optString("source_username"),
    sourcePassword = entry.optString("source_password"),
    providerMetadata = entry.optString("provider_metadata"),
    isCategoryStub = entry.optBoolean("is_category_stub"),
    providerCategoryId = entry.optString("provider_category_id"),
    categoryItemCount = entry.optInt("category_item_count"),
    sourcePlaylistUrl = entry.optString("source_playlist_url")
)
