package com.briravan.app

import org.json.JSONObject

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
