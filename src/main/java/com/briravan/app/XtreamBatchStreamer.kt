/*
 * Downloads one Xtream list action over HttpURLConnection and turns it into PlaylistItem batches
 * while reading. invoke starts the optional category-map fetch, opens the connection, and then
 * scans the decoded characters with a small brace-and-string state machine. Each complete
 * top-level object goes to emitObject, which parses it, resolves its group, builds a live or
 * series item and flushes the batch when it is full. Progress callbacks fire from invoke, and
 * batch callbacks fire from emitObject and from the final flush.
 */
package com.briravan.app

import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Streams one Xtream list action and hands parsed live or series entries to onBatch in groups of
 * at most batchLimit, without holding the whole response in memory.
 */
internal class XtreamBatchStreamer(
    private val type: String,
    private val base: String,
    private val action: String,
    private val onDownloadTotal: suspend (Long) -> Unit,
    private val readerBufferBytes: Int,
    private val batchLimit: Int,
    private val charBufferChars: Int,
    private val maxBytes: Long,
    private val onBytesDownloaded: suspend (Long) -> Unit,
    private val onBatch: suspend (List<PlaylistItem>) -> Unit,
    private val credentials: XtreamCredentials,
    private val cleanServer: String,
    private val user: String,
    private val pass: String,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // The category list is fetched alongside the main request, and only for live and series.
        // Other types pass null, and their entries without category_name fall back to default
        // groups.
        val categoryMapDeferred = if (type == "live" || type == "series") {
            // Started before the connection opens, so the two downloads overlap; the result is
            // awaited only in emitObject.
            scope.async(Dispatchers.IO) { loadCategoryMap(credentials, type) }
        } else {
            null
        }

            // Example: action get_series appends "&action=get_series" to the base address that
            // holds the user and password.
            val actionUrl = base + "&action=" + action
            val connection = URL(actionUrl).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Connecting may wait 30 s; each read may then block for up to 60 s.
            connection.connectTimeout = 30000
            connection.readTimeout = 60000
            connection.instanceFollowRedirects = true
            connection.useCaches = false
            connection.doInput = true
            connection.setRequestProperty("User-Agent", "BriraVan/1.0 Android")
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("Accept-Encoding", "gzip")
            connection.setRequestProperty("Connection", "keep-alive")
            // Closed in finally too, so a failed read or batch still frees the gzip decoder.
            var openReader: Reader? = null
            try {
                val responseCode = connection.responseCode
                // Any non-2xx status ends the download before any batch starts; finally still
                // disconnects.
                if (responseCode !in 200..299) {
                    throw Exception("${type} provider API returned HTTP $responseCode")
                }
                // Only a positive length is reported, so an unknown length sends no total. With
                // gzip this is the compressed size, which matches the raw count below.
                connection.contentLengthLong.takeIf { it > 0L }?.let { onDownloadTotal(it) }

                var totalBytesRead = 0L
                var reportedRawBytes = 0L
                // Kept below the gzip layer, so bytesRead reflects bytes as received.
                val countingInput = PhoenixCountingInputStream(connection.inputStream)

                var responseStream: InputStream = countingInput
                // Decoding is added only when the server marks the body as gzip; otherwise the raw
                // stream is read directly.
                if ("gzip".equals(connection.contentEncoding, ignoreCase = true)) {
                    responseStream = GZIPInputStream(responseStream, readerBufferBytes)
                }

                // The text is always decoded as UTF-8, whatever charset the response declares.
                val reader = InputStreamReader(responseStream, Charsets.UTF_8).buffered(readerBufferBytes)
                openReader = reader
                val batch = ArrayList<PlaylistItem>(batchLimit)
                val charBuffer = CharArray(charBufferChars)
                // These flags live outside the read loop, so an object or string split across two
                // reads continues where it stopped.
                var inString = false
                var escaped = false
                var depth = 0
                var startedObject = false
                var objectText = StringBuilder(2048)
                // Stays null until an entry without category_name forces the map to be resolved.
                var resolvedCategoryMap: Map<String, String>? = null

                // Cut the streamed response into single JSON objects by tracking brace depth outside of strings.
                while (totalBytesRead < maxBytes) {
                    // May block until data arrives; -1 marks the end of the stream.
                    val count = reader.read(charBuffer)
                    // Progress uses raw bytes counted before gzip decoding, so it stays in the
                    // same units as Content-Length. It is reported before the end-of-stream check
                    // so the last bytes are still counted.
                    val rawBytesNow = countingInput.bytesRead
                    val rawBytesDelta = rawBytesNow - reportedRawBytes
                    if (rawBytesDelta > 0L) {
                        reportedRawBytes = rawBytesNow
                        onBytesDownloaded(rawBytesDelta)
                    }
                    // An object still open at the end of the stream is never emitted, because
                    // emission happens only when depth returns to 0.
                    if (count < 0) break
                    // The cap counts decoded characters, not bytes. With 8192 chars read and 100
                    // left under maxBytes, only the first 100 are scanned, and the next pass stops
                    // the loop.
                    val allowed = minOf(count.toLong(), maxBytes - totalBytesRead).toInt()
                    if (allowed <= 0) break
                    totalBytesRead += allowed

                    // Only the first allowed characters of this read are scanned, and any rest is
                    // discarded.
                    var index = 0
                    while (index < allowed) {
                        val ch = charBuffer[index]
                        // Anything outside an object, such as the enclosing array bracket and
                        // separating commas, is skipped until the next '{'.
                        if (!startedObject) {
                            // Each new object resets the depth and both string flags, so nothing
                            // carries over from the previous object.
                            if (ch == '{') {
                                startedObject = true
                                depth = 1
                                inString = false
                                escaped = false
                                objectText.setLength(0)
                                objectText.append(ch)
                            }
                            index++
                            continue
                        }

                        // Every character, quoted or not, is kept so the JSON parser sees the
                        // exact object text.
                        objectText.append(ch)
                        // Braces inside string values must not change depth. The escape flag stops
                        // a quoted \" from ending the string early.
                        if (inString) {
                            if (escaped) escaped = false
                            else if (ch == '\\') escaped = true
                            else if (ch == '"') inString = false
                            index++
                            continue
                        }

                        // Only braces change depth, not brackets. {"a":{"b":1}} goes 1, 2, 1, 0
                        // and is emitted once, at the outer close.
                        when (ch) {
                            '"' -> inString = true
                            '{' -> depth++
                            '}' -> {
                                depth--
                                if (depth == 0) {
                                    // emitObject may suspend in onBatch, so reading pauses until a
                                    // full batch is delivered. The lambdas let it read and keep
                                    // the local category map across objects.
                                    emitObject(
                                    scope = scope,
                                    type = type,
                                    batch = batch,
                                    cleanServer = cleanServer,
                                    user = user,
                                    pass = pass,
                                    credentials = credentials,
                                    batchLimit = batchLimit,
                                    onBatch = onBatch,
                                    resolvedCategoryMap = { resolvedCategoryMap },
                                    setResolvedCategoryMap = { resolvedCategoryMap = it },
                                    categoryMapDeferred = categoryMapDeferred,
                                    text = objectText.toString()
                                )
                                    // The builder is reused for the next object, so it is cleared
                                    // only after the finished text has been handed off.
                                    objectText.setLength(0)
                                    startedObject = false
                                }
                            }
                        }
                        index++
                    }
                }
                // Closed before the last flush; the second close in finally is wrapped in
                // runCatching.
                reader.close()
                // Sends the last partial batch that never reached batchLimit.
                if (batch.isNotEmpty()) {
                    // Example: batchLimit 500 and 1,234 entries give batches of 500 and 500, then
                    // 234 here.
                    onBatch(ArrayList(batch).also { batch.clear() })
                }
            } finally {
                runCatching { openReader?.close() }
                // Runs on success, on an HTTP error or on any thrown failure, releasing the
                // connection.
                connection.disconnect()
            }
    }

    /**
     * Parses one object's text, decides its group and adds the resulting item to the batch,
     * flushing it when it is full.
     */
    private suspend fun emitObject(
        scope: CoroutineScope,
        type: String,
        batch: ArrayList<PlaylistItem>,
        cleanServer: String,
        user: String,
        pass: String,
        credentials: XtreamCredentials,
        batchLimit: Int,
        onBatch: suspend (List<PlaylistItem>) -> Unit,
        resolvedCategoryMap: () -> Map<String, String>?,
        setResolvedCategoryMap: (Map<String, String>) -> Unit,
        categoryMapDeferred: Deferred<Map<String, String>>?,
        text: String
    ) {
        if (text.isBlank()) return
        // Objects that fail to parse are dropped without stopping the stream.
        val item = runCatching { JSONObject(text) }.getOrNull() ?: return
        // Only "live" reads stream_id; every other type reads series_id.
        val id = item.optString(if (type == "live") "stream_id" else "series_id")
        // Entries without an id are skipped because the id is needed for the stream URL or for the
        // series lookup.
        if (id.isBlank()) return
        val categoryId = item.optString("category_id")
        val fallbackCategory = if (type == "live") "Live TV" else "Series"
        // A non-blank category_name wins outright, and the map is then never consulted for that
        // entry.
        val rawCategoryName = item.optString("category_name").trim()
        val group = rawCategoryName.ifBlank {
            // The category map is resolved once, on the first entry that lacks category_name. The
            // wait is capped at 1500 ms, and a timeout or failure stores an empty map so later
            // entries never wait again.
            val categoryMap = resolvedCategoryMap() ?: run {
                val loadedMap = categoryMapDeferred?.let { deferred ->
                    withTimeoutOrNull(1500L) { runCatching { deferred.await() }.getOrNull() }
                } ?: emptyMap()
                setResolvedCategoryMap(loadedMap)
                loadedMap
            }
            // A missing category_id gives "", which is looked up like any other key.
            val mappedCategoryName = categoryMap[categoryId]
            when {
                // Live entries never get a synthetic "Category N" name. Series entries do, unless
                // the id is blank or "0", so id 12 becomes "Category 12".
                type == "live" -> mappedCategoryName?.takeIf { it.isNotBlank() } ?: fallbackCategory
                // Example for a series: the map gives "Drama" for id 7, so the group is "Drama";
                // id "0" with no mapping falls back to "Series".
                !mappedCategoryName.isNullOrBlank() -> mappedCategoryName
                categoryId.isNotBlank() && !categoryId.equals("0", ignoreCase = true) -> "Category $categoryId"
                else -> fallbackCategory
            }
        }
        // Example live URL: server "h", user "u", pass "p" and id 42 give "h/live/u/p/42.ts",
        // using the encoded user and pass, while sourceUsername and sourcePassword keep the raw
        // credentials.
        val parsed = if (type == "live") {
            val extension = item.optString("container_extension").trim().lowercase(Locale.ROOT)
            // A blank name gets a placeholder, so id 42 becomes "Live Channel 42".
            val baseName = item.optString("name").ifBlank { "Live Channel $id" }
            // Computed before the skip check, which takes the metadata as input.
            val metadata = phoenixCompactLiveMetadata(item)
            // Skipped entries return before batch.add, so they never count toward batchLimit.
            if (phoenixShouldSkipLiveEntry(baseName, group, extension, metadata)) return
            // The playback URL always uses ts, while the provider's own extension is kept
            // separately in streamExtension.
            PlaylistItem(
                title = baseName,
                streamUrl = "$cleanServer/live/$user/$pass/$id.ts",
                category = PlaylistCategory.LIVE,
                groupTitle = group,
                logoUrl = item.optString("stream_icon").trim(),
                streamId = id,
                streamExtension = extension.ifBlank { "ts" },
                sourceServer = cleanServer,
                sourceUsername = credentials.username,
                sourcePassword = credentials.password,
                providerMetadata = metadata
            )
        } else {
            // Series entries get an empty stream URL and carry their id in seriesId instead.
            val baseName = item.optString("name").ifBlank { "Series $id" }
            PlaylistItem(
                title = baseName,
                streamUrl = "",
                category = PlaylistCategory.SERIES,
                groupTitle = group,
                logoUrl = item.optString("cover"),
                seriesId = id,
                sourceServer = cleanServer,
                sourceUsername = credentials.username,
                sourcePassword = credentials.password,
                providerMetadata = phoenixCompactProviderMetadata(item)
            )
        }
        // With batchLimit 0, every entry fills the batch and is sent alone.
        batch.add(parsed)
        if (batch.size >= batchLimit) {
            // A copy is passed so clearing and refilling the batch cannot change a list the
            // callback still holds.
            val toSend = ArrayList(batch)
            batch.clear()
            onBatch(toSend)
        }
    }

}
