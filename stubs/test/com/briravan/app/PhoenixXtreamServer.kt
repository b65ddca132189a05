// Stand-in for the Xtream provider (an IPTV panel), which cannot be had here: a small HTTP server
// on loopback that answers player_api.php from the catalog data file xtream-catalog.json, checking
// the account (an entry with an "account" goes to that account alone), gzipping when asked and
// always setting Content-Length, and serves stream and poster bytes with Range requests.
package com.briravan.app

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPOutputStream
import javax.imageio.ImageIO

class PhoenixXtreamServer(private val password: String = "secret") : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val catalog = JSONObject(javaClass.getResource("/xtream-catalog.json")!!.readText())

    /**
     * Requests per player_api action, and how many of the next ones of an action ("stream" for stream
     * bytes) fail with HTTP 500.
     */
    val requests = ConcurrentHashMap<String, AtomicInteger>()
    val failNext = ConcurrentHashMap<String, Int>()

    /** The Range header of each stream request, "none" when it had none. */
    val streamRanges = CopyOnWriteArrayList<String>()

    /** Requests of an action wait here until its latch is opened, so a test can hold a download. */
    val held = ConcurrentHashMap<String, CountDownLatch>()

    /** When set, stream requests ignore Range and send the whole file. */
    @Volatile
    var ignoreRange = false

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            runCatching { handle(exchange) }.onFailure { runCatching { exchange.sendResponseHeaders(500, -1) } }
            exchange.close()
        }
        server.executor = Executors.newFixedThreadPool(4)
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            path == "/player_api.php" -> api(exchange, query)
            path.startsWith("/poster/") -> poster(
                exchange, path.removePrefix("/poster/").substringBefore('.').toIntOrNull() ?: 0
            )
            path.matches(Regex("/(live|movie|series)/[^/]+/[^/]+/[^/]+")) -> {
                val parts = path.split('/')
                streamRanges += exchange.requestHeaders.getFirst("Range") ?: "none"
                if (parts[3] != password) return send(exchange, 401, "text/plain", "bad account".toByteArray())
                if (failing("stream")) return send(exchange, 500, "text/plain", "panel busy".toByteArray())
                stream(exchange, parts[4].substringBefore('.').toLongOrNull() ?: 0L)
            }
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun api(exchange: HttpExchange, query: Map<String, String>) {
        if (query["password"] != password || query["username"].isNullOrBlank()) {
            return json(exchange, 401, JSONObject().put("user_info", JSONObject().put("auth", 0)).toString())
        }
        val action = query["action"].orEmpty()
        requests.computeIfAbsent(action) { AtomicInteger() }.incrementAndGet()
        held[action]?.await(60, TimeUnit.SECONDS)
        if (failing(action)) return json(exchange, 500, "{\"error\":\"panel busy\"}")
        val body = when (action) {
            "" -> JSONObject().put("user_info", JSONObject().put("auth", 1).put("username", query["username"]))
                .toString()
            "get_live_categories" -> catalog.getJSONArray("live_categories").toString()
            "get_vod_categories" -> catalog.getJSONArray("vod_categories").toString()
            "get_series_categories" -> catalog.getJSONArray("series_categories").toString()
            "get_live_streams" -> ofAccount(catalog.getJSONArray("live"), query["username"]!!).toString()
            "get_vod_streams" -> ofAccount(catalog.getJSONArray("movies"), query["username"]!!).toString()
            "get_series" -> ofAccount(catalog.getJSONArray("series"), query["username"]!!).toString()
            "get_series_info" ->
                catalog.getJSONObject("series_info").optJSONObject(query["series_id"].orEmpty())?.toString() ?: "[]"
            else -> return json(exchange, 404, "{\"error\":\"unknown action\"}")
        }
        json(exchange, 200, body.replace("{base}", url))
    }

    private fun failing(action: String): Boolean {
        val failures = failNext[action] ?: 0
        if (failures > 0) failNext[action] = failures - 1
        return failures > 0
    }

    /** The entries that every account has, and those whose "account" is this one. */
    private fun ofAccount(entries: JSONArray, username: String) = JSONArray(
        (0 until entries.length())
            .map { entries.getJSONObject(it) }.filter { it.optString("account", username) == username }
    )

    private fun json(exchange: HttpExchange, code: Int, text: String) {
        var bytes = text.toByteArray()
        if (exchange.requestHeaders.getFirst("Accept-Encoding")?.contains("gzip") == true) {
            bytes = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
            exchange.responseHeaders.add("Content-Encoding", "gzip")
        }
        send(exchange, code, "application/json", bytes)
    }

    /** A stream's bytes: the same for an id every time, so a resumed download matches. */
    fun streamBytes(id: Long): ByteArray = ByteArray(STREAM_BYTES.toInt()) { ((it + id) % 251).toByte() }

    private fun stream(exchange: HttpExchange, id: Long) {
        val size = STREAM_BYTES
        val range = exchange.requestHeaders.getFirst("Range")?.takeUnless { ignoreRange }
        val start = range?.removePrefix("bytes=")?.substringBefore('-')?.toLongOrNull()?.coerceIn(0, size) ?: 0L
        // Every stream, whatever its id, gets a fixed byte pattern of (start + offset + id) % 251
        // over STREAM_BYTES (512 KiB), where an Xtream panel sends the channel's or title's actual
        // video. For example, id 3 asked with Range bytes=1000- starts at byte value (1000 + 3) %
        // 251 = 250, and the 206 carries Content-Range bytes 1000-524287/524288.
        val bytes = ByteArray((size - start).toInt()) { ((start + it + id) % 251).toByte() }
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $start-${size - 1}/$size")
        exchange.responseHeaders.add("Content-Type", "video/mp2t")
        exchange.sendResponseHeaders(if (range != null) 206 else 200, bytes.size.toLong())
        // Streams come at about 256 KB/s, as over a real line, so a download's progress shows.
        exchange.responseBody.use { out ->
            bytes.asList().chunked(16 * 1024).forEach { chunk ->
                out.write(chunk.toByteArray())
                out.flush()
                Thread.sleep(60)
            }
        }
    }

    private fun poster(exchange: HttpExchange, id: Int) {
        // Each poster is a 120 by 180 PNG of a single flat colour picked from twelve hues by id %
        // 12, where a provider's poster link gives the title's artwork, so ids 1 and 13 come out
        // identical.
        val image = BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color.getHSBColor((id % 12) / 12f, 0.6f, 0.8f)
        graphics.fillRect(0, 0, 120, 180)
        graphics.dispose()
        send(exchange, 200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)

    companion object {
        const val STREAM_BYTES = 512L * 1024
    }
}
