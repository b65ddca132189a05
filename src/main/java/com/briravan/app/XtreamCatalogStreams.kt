package com.briravan.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.zip.GZIPInputStream

/**
 * The provider's API address and the parts that stream URLs are built from.
 */
private class XtreamApi(credentials: XtreamCredentials) {
    val cleanServer = credentials.server.trim().trimEnd('/')
    val user: String = URLEncoder.encode(credentials.username, "UTF-8")
    val pass: String = URLEncoder.encode(credentials.password, "UTF-8")
    val base = "$cleanServer/player_api.php?username=$user&password=$pass"
}

internal suspend fun CoroutineScope.streamXtreamMoviesInBatches(
    credentials: XtreamCredentials,
    onBatch: suspend (List<PlaylistItem>) -> Unit,
    onBytesDownloaded: suspend (Long) -> Unit,
    onDownloadTotal: suspend (Long) -> Unit,
    maxBytes: Long,
    batchLimit: Int,
    readerBufferBytes: Int,
    charBufferChars: Int
) {
    val api = XtreamApi(credentials)
    streamXtreamMovieBatches(
        api.base, { total -> if (total != null) onDownloadTotal(total) }, readerBufferBytes, batchLimit, charBufferChars,
        maxBytes, onBytesDownloaded, onBatch, credentials, api.cleanServer, api.user, api.pass
    )
}

internal suspend fun CoroutineScope.streamXtreamSeriesInBatches(
    credentials: XtreamCredentials,
    type: String,
    onBatch: suspend (List<PlaylistItem>) -> Unit,
    onBytesDownloaded: suspend (Long) -> Unit,
    onDownloadTotal: suspend (Long) -> Unit,
    maxBytes: Long,
    batchLimit: Int,
    readerBufferBytes: Int,
    charBufferChars: Int
) {
    val api = XtreamApi(credentials)
    XtreamSeriesBatchLambda(
        type, api.base, "get_series", onDownloadTotal, readerBufferBytes, batchLimit, charBufferChars, maxBytes,
        onBytesDownloaded, onBatch, credentials, api.cleanServer, api.user, api.pass
    ).invoke(this)
}

internal suspend fun CoroutineScope.streamXtreamLiveInBatches(
    credentials: XtreamCredentials,
    onBatch: suspend (List<PlaylistItem>) -> Unit,
    onBytesDownloaded: suspend (Long) -> Unit,
    onDownloadTotal: suspend (Long) -> Unit,
    maxBytes: Long,
    batchLimit: Int,
    readerBufferBytes: Int,
    charBufferChars: Int
) {
    val api = XtreamApi(credentials)
    XtreamSeriesBatchLambda(
        "live", api.base, "get_live_streams", onDownloadTotal, readerBufferBytes, batchLimit, charBufferChars, maxBytes,
        onBytesDownloaded, onBatch, credentials, api.cleanServer, api.user, api.pass
    ).invoke(this)
}

/**
 * The provider's category ids and names for live, movies or series; empty when the provider does
 * not answer, so the streams fall back to their default names instead of failing.
 */
internal fun loadCategoryMap(credentials: XtreamCredentials, type: String): Map<String, String> = runCatching {
    val action = when (type) {
        "live" -> "get_live_categories"
        "movies" -> "get_vod_categories"
        else -> "get_series_categories"
    }
    val connection = URL("${XtreamApi(credentials).base}&action=$action").openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.setRequestProperty("Accept-Encoding", "gzip")
        if (connection.responseCode !in 200..299) throw Exception("$type categories returned HTTP ${connection.responseCode}")
        val input = if (connection.contentEncoding.equals("gzip", ignoreCase = true)) GZIPInputStream(connection.inputStream) else connection.inputStream
        val array = JSONArray(input.bufferedReader().use { it.readText() })
        (0 until array.length()).mapNotNull { array.optJSONObject(it) }
            .associate { it.optString("category_id") to it.optString("category_name").trim() }
    } finally {
        connection.disconnect()
    }
}.getOrDefault(emptyMap())

/**
 * The whole section in one pass and in memory, for when streaming it into the cache failed.
 */
internal suspend fun loadXtreamSectionDirect(type: String, credentials: XtreamCredentials): List<PlaylistItem> = coroutineScope {
    val items = ArrayList<PlaylistItem>()
    val collect: suspend (List<PlaylistItem>) -> Unit = { items.addAll(it) }
    when (type) {
        "movies" -> streamXtreamMoviesInBatches(credentials, collect, {}, {}, Long.MAX_VALUE, 5000, 1 shl 16, 1 shl 14)
        "series" -> streamXtreamSeriesInBatches(credentials, "series", collect, {}, {}, Long.MAX_VALUE, 5000, 1 shl 16, 1 shl 14)
        "live" -> streamXtreamLiveInBatches(credentials, collect, {}, {}, Long.MAX_VALUE, 5000, 1 shl 16, 1 shl 14)
    }
    items
}
