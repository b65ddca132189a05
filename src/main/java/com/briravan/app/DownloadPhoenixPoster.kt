/*
 * Downloads a poster on the IO dispatcher and returns a bitmap no wider than asked, or null.
 */
package com.briravan.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches an image and scales it down to the target width; null when it cannot be had.
 */
internal suspend fun downloadPhoenixPoster(
    context: Context,
    posterUrl: String,
    targetWidthPx: Int
): Bitmap? = withContext(Dispatchers.IO) {
    // A blank URL returns null without opening a connection.
    if (posterUrl.isBlank()) return@withContext null
    runCatching {
        val connection = URL(posterUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            // Any status outside 200 to 299 yields null, and runCatching also turns thrown errors
            // into null.
            if (connection.responseCode !in 200..299) return@runCatching null
            val bytes = connection.inputStream.use { it.readBytes() }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@runCatching null
            // A wider image keeps its aspect ratio: 1200×675 at width 400 becomes 400×225, by
            // integer division.
            if (bitmap.width <= targetWidthPx) bitmap
            else Bitmap.createScaledBitmap(bitmap, targetWidthPx, bitmap.height * targetWidthPx / bitmap.width, true)
        } finally {
            // Runs on every exit path, including the early nulls and exceptions.
            connection.disconnect()
        }
    }.getOrNull()
}
