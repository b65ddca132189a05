/*
 * Reads a year from provider metadata.
 */
package com.briravan.app

import org.json.JSONObject

/**
 * The year the provider gives for the item, from its release date or year.
 */
internal fun PlaylistItem.phoenixReleaseYear(): Int? = runCatching {
    val metadata = JSONObject(providerMetadata)
    // The first key whose first four characters parse wins: "2019-05-01" gives 2019.
    listOf("releaseDate", "release_date", "year").firstNotNullOfOrNull { key ->
        metadata.optString(key).take(4).toIntOrNull()
    }
}.getOrNull()
