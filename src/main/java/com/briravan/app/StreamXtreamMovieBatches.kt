/*
 * Downloads the provider's movie list as one JSON response and turns it into movie PlaylistItems,
 * passing them on in batches of batchLimit without holding the whole response in memory. A
 * character scanner walks the decoded text, tracks brace depth outside string literals, and hands
 * each completed outermost object to the local emit function. emit parses the object, settles its
 * category name and adds the item to a pending list. The category map loads at the same time on
 * the IO dispatcher and is awaited at most once, only when an item has no category name of its
 * own. Raw network bytes are reported as they arrive, and the finally block releases the reader
 * and the connection.
 */
package com.briravan.app

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

internal suspend fun CoroutineScope.streamXtreamMovieBatches(
    base: String,
    onDownloadTotal: suspend (Long?) -> Unit,
    readerBufferBytes: Int,
    batchLimit: Int,
    charBufferChars: Int,
    maxBytes: Long,
    onBytesDownloaded: suspend (Long) -> Unit,
    onBatch: suspend (List<PlaylistItem>) -> Unit,
    credentials: XtreamCredentials,
    cleanServer: String,
    user: String,
    pass: String
) {
    // Started before the request is made, so the category lookup runs while the movie list
    // downloads.
    val categoryMapDeferred = async(Dispatchers.IO) {
        loadCategoryMap(credentials, "movies")
    }
    val connection = (URL("$base&action=get_vod_streams").openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
        connectTimeout = 30_000
        readTimeout = 120_000
        instanceFollowRedirects = true
        useCaches = false
        doInput = true
        setRequestProperty("User-Agent", "BriraVan/1.0 Android")
        setRequestProperty("Accept", "application/json")
        setRequestProperty("Accept-Encoding", "gzip")
        setRequestProperty("Connection", "keep-alive")
    }
    // Closed in finally too, so a failed read or batch still frees the gzip decoder.
    var openReader: BufferedReader? = null
    try {
        val httpCode = connection.responseCode
        // A non-2xx status aborts before any body is read; the finally block still disconnects.
        if (httpCode !in 200..299) throw Exception("Movies provider API returned HTTP $httpCode")
        val contentLength = connection.contentLengthLong
        // An unknown length (-1) is not reported, so onDownloadTotal may never be called.
        if (contentLength > 0L) onDownloadTotal(contentLength)
        // The counter sits below the gzip decoder, so bytesRead counts compressed network bytes,
        // not decoded characters.
        val rawCountingStream = PhoenixCountingInputStream(connection.inputStream)
        val responseStream = if (connection.contentEncoding.equals("gzip", ignoreCase = true)) {
            GZIPInputStream(rawCountingStream, readerBufferBytes)
        } else {
            rawCountingStream
        }
        val reader = BufferedReader(InputStreamReader(responseStream, Charsets.UTF_8), readerBufferBytes)
        openReader = reader
        val pending = ArrayList<PlaylistItem>(batchLimit)
        val charBuffer = CharArray(charBufferChars)
        var total = 0L
        var reportedRawBytes = 0L
        // Scan the stream and parse each top-level JSON object as soon as it closes.
        var inObject = false; var inString = false; var escaped = false; var depth = 0
        val objectBuffer = StringBuilder(2048)
        // Null means the map has not been awaited yet. Once it is set, even to an empty map after
        // a timeout or failure, it is never awaited again.
        var categoryMapResolved: Map<String, String>? = null

        suspend fun emit(text: String) {
            if (text.isBlank()) return
            // Malformed objects and objects without a stream_id are dropped without any error.
            val item = runCatching { JSONObject(text) }.getOrNull() ?: return
            val id = item.optString("stream_id")
            if (id.isBlank()) return
            val categoryId = item.optString("category_id")
            val categoryName = item.optString("category_name").trim().ifBlank {
                if (categoryMapResolved == null) {
                    // Waits at most 1.5 s; a timeout and a failed load both give an empty map.
                    categoryMapResolved = withTimeoutOrNull(1_500L) {
                        runCatching { categoryMapDeferred.await() }.getOrElse { emptyMap() }
                    } ?: emptyMap()
                }
                categoryMapResolved?.get(categoryId).orEmpty()
            }.ifBlank {
                // For example, with no name and category_id "12" missing from the map, the result
                // is "Category 12"; a blank or "0" id gives "Movies".
                if (categoryId.isNotBlank() && !categoryId.equals("0", ignoreCase = true)) "Category $categoryId" else "Movies"
            }
            val ext = item.optString("container_extension").ifBlank { "mp4" }
            pending += PlaylistItem(
                item.optString("name").ifBlank { "Movie $id" },
                "$cleanServer/movie/$user/$pass/$id.$ext",
                PlaylistCategory.MOVIES,
                categoryName,
                item.optString("stream_icon"),
                id,
                ext,
                sourceServer = cleanServer,
                sourceUsername = credentials.username,
                sourcePassword = credentials.password,
                providerMetadata = phoenixCompactMovieMetadata(item)
            )
            if (pending.size >= batchLimit) {
                // The copy is made before clearing, so the callback receives a list that later
                // appends cannot change.
                val emit = ArrayList(pending)
                pending.clear()
                onBatch(emit)
            }
        }

        // The maxBytes limit counts decoded characters. With maxBytes 100, total 90 and a read of
        // 20, only 10 are scanned; an object cut off there is never emitted.
        while (total < maxBytes) {
            val read = reader.read(charBuffer)
            // Progress is reported before the end-of-stream check, so bytes consumed by the final
            // read still count.
            val rawNowBytes = rawCountingStream.bytesRead
            val rawDeltaBytes = rawNowBytes - reportedRawBytes
            if (rawDeltaBytes > 0L) {
                reportedRawBytes = rawNowBytes
                onBytesDownloaded(rawDeltaBytes)
            }
            if (read < 0) break
            val usable = minOf(read.toLong(), maxBytes - total).toInt()
            if (usable <= 0) break
            total += usable
            for (index in 0 until usable) {
                val ch = charBuffer[index]
                if (!inObject) {
                    // Text between objects, such as array brackets and commas, is skipped.
                    if (ch != '{') continue
                    inObject = true
                    depth = 1
                    inString = false
                    escaped = false
                    objectBuffer.setLength(0)
                    objectBuffer.append(ch)
                    continue
                }
                objectBuffer.append(ch)
                if (inString) {
                    when {
                        // The character after a backslash is consumed here, so an escaped quote
                        // does not end the string.
                        escaped -> escaped = false
                        ch == '\\' -> escaped = true
                        ch == '"' -> inString = false
                    }
                    continue
                }
                when (ch) {
                    '"' -> inString = true
                    '{' -> depth++
                    '}' -> {
                        depth--
                        if (depth == 0) {
                            inObject = false
                            emit(objectBuffer.toString())
                            objectBuffer.setLength(0)
                        }
                    }
                }
            }
        }
        reader.close()
        // Flushes the last batch, which can be smaller than batchLimit; this runs only when the
        // loop finishes without an exception.
        if (pending.isNotEmpty()) onBatch(ArrayList(pending).also { pending.clear() })
    } finally {
        // The reader may already be closed; wrapping the call keeps a second close from masking an
        // earlier exception.
        runCatching { openReader?.close() }
        connection.disconnect()
    }
}
