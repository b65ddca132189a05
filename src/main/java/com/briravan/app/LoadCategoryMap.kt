/*
 * Asks the provider's player API for one section's category list and maps each category id to its
 * trimmed name.
 */
package com.briravan.app

import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * The provider's category ids and names for live, movies or series; empty when the provider does
 * not answer, so the streams fall back to their default names instead of failing.
 */
internal fun loadCategoryMap(credentials: XtreamCredentials, type: String): Map<String, String> = runCatching {
    // Any type other than live or movies asks for the series categories.
    val action = when (type) {
        "live" -> "get_live_categories"
        "movies" -> "get_vod_categories"
        else -> "get_series_categories"
    }
    val connection = URL("${XtreamApi(credentials).base}&action=$action").openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        // Because gzip is requested by hand, the body is unpacked below when the server says it
        // used gzip.
        connection.setRequestProperty("Accept-Encoding", "gzip")
        if (connection.responseCode !in 200..299) {
            // Thrown inside runCatching, so an error status ends in the empty map.
            throw Exception("$type categories returned HTTP ${connection.responseCode}")
        }
        val input = if (connection.contentEncoding.equals("gzip", ignoreCase = true)) {
            GZIPInputStream(connection.inputStream)
        } else {
            connection.inputStream
        }
        // The whole body is read as one JSON array; entries that are not objects are skipped, a
        // repeated id keeps its last name, and missing fields become empty strings.
        val array = JSONArray(input.bufferedReader().use { it.readText() })
        (0 until array.length()).mapNotNull { array.optJSONObject(it) }
            .associate { it.optString("category_id") to it.optString("category_name").trim() }
    } finally {
        connection.disconnect()
    }
}.getOrDefault(emptyMap())
