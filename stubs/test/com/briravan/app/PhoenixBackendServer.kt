// Stand-in for the app's backend, which cannot be had here: a small HTTP server on loopback that
// keeps each device's playlists, the playlist transfer sessions (created and cancelled by the app,
// uploaded to by a phone, applied by the app as a pending change), renders QR images with zxing,
// and answers the licence with a refusal, always.
package com.briravan.app

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import javax.imageio.ImageIO

class PhoenixBackendServer : AutoCloseable {
    data class Playlist(val name: String, val url: String, val expiry: String)
    data class Change(val id: String, val deviceId: String, val operation: String, val playlist: Playlist)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val playlists = mutableMapOf<String, MutableList<Playlist>>()
    private val sessions = mutableMapOf<String, String>()
    private val pending = mutableListOf<Change>()
    val cancelled = mutableListOf<String>()
    @Volatile var licenceRefused = false

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            synchronized(this) {
                runCatching { handle(exchange) }
                    .onFailure { respond(exchange, 500, JSONObject().put("error", it.toString())) }
            }
        }
        server.start()
    }

    /** Gives a device its playlists, as if made on the backend's site. */
    fun seed(deviceId: String, vararg lists: Playlist) = synchronized(this) {
        playlists.getOrPut(deviceId) { mutableListOf() }.addAll(lists)
    }

    /** The newest transfer session that a device opened, as its QR code names it. */
    fun latestSession(deviceId: String): String? =
        synchronized(this) { sessions.entries.lastOrNull { it.value == deviceId }?.key }

    /** What the phone's upload page sends for a session. */
    fun upload(session: String, operation: String, playlist: Playlist): Boolean = synchronized(this) {
        val deviceId = sessions[session] ?: return false
        pending += Change(UUID.randomUUID().toString(), deviceId, operation, playlist)
        true
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = exchange.requestBody.readBytes().decodeToString()
            .let { if (it.isBlank()) JSONObject() else JSONObject(it) }
        val deviceId = query["device_id"].orEmpty()
        when {
            path == "/api/playlists" -> respond(exchange, 200, JSONObject().put("playlists", JSONArray(
                playlists[deviceId].orEmpty()
                    .map { JSONObject().put("name", it.name).put("url", it.url).put("expiry", it.expiry) }
            )))
            path == "/api/transfer/sessions" -> {
                val session = UUID.randomUUID().toString()
                sessions[session] = body.getString("device_id")
                respond(exchange, 200, JSONObject().put("session", session))
            }
            path.startsWith("/api/transfer/sessions/") && path.endsWith("/cancel") -> {
                val session = path.removePrefix("/api/transfer/sessions/").removeSuffix("/cancel")
                cancelled += session
                sessions.remove(session)
                respond(exchange, 200, JSONObject().put("ok", true))
            }
            path == "/api/transfer/pending" -> respond(exchange, 200, JSONObject().put("pending",
                pending.firstOrNull { it.deviceId == deviceId }?.let {
                    JSONObject().put("id", it.id).put("operation", it.operation).put("name", it.playlist.name)
                }
                    ?: JSONObject.NULL
            ))
            path.startsWith("/api/transfer/pending/") && path.endsWith("/apply") -> {
                val id = path.removePrefix("/api/transfer/pending/").removeSuffix("/apply")
                val change = pending.firstOrNull { it.id == id } ?: return respond(
                    exchange, 404, JSONObject().put("error", "No such change.")
                )
                pending.remove(change)
                val lists = playlists.getOrPut(change.deviceId) { mutableListOf() }
                lists.removeAll { it.name.equals(change.playlist.name, ignoreCase = true) }
                if (change.operation == "add") lists += change.playlist
                val verb = if (change.operation == "add") "added" else "removed"
                val message = "Playlist ${change.playlist.name} $verb."
                val names = JSONArray(lists.map { it.name })
                respond(exchange, 200, JSONObject().put("message", message).put("playlists", names))
            }
            path == "/api/license" -> {
                respond(exchange, 403, JSONObject().put("error", "No licence for this device."))
                licenceRefused = true
            }
            path == "/api/qr" -> {
                val matrix = QRCodeWriter().encode(query["data"].orEmpty(), BarcodeFormat.QR_CODE, 300, 300)
                val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
                for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix.get(x, y)) 0 else 0xFFFFFF)
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            else -> respond(exchange, 404, JSONObject().put("error", "Not found: $path"))
        }
    }

    private fun respond(exchange: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
