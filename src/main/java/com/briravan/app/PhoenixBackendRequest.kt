/*
 * Sends one GET or POST to the backend and returns the JSON body, throwing IOException on an error
 * status.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One JSON call to the app's backend. A refusal or failure throws with the backend's message.
 */
internal fun phoenixBackendRequest(context: Context, path: String, body: JSONObject? = null): JSONObject {
    val connection = URL(phoenixBackendUrl(context).trimEnd('/') + path).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        // A body makes the call a POST with a JSON content type; without one it stays a GET.
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = connection.responseCode
        // Error statuses are read from errorStream, which may be null and then gives empty text.
        val text = (if (code in 200..299) connection.inputStream else connection.errorStream)
            ?.bufferedReader()?.use { it.readText() }.orEmpty()
        // Text that is not a JSON object becomes an empty object, even on success.
        val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
        // The message is the body's error field, or for example "Backend HTTP 503" when that field
        // is missing.
        if (code !in 200..299) throw IOException(json.optString("error").ifBlank { "Backend HTTP $code" })
        return json
    } finally {
        // Runs whether the call returned or threw.
        connection.disconnect()
    }
}
