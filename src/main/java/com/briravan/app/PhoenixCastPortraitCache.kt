/*
 * Keeps decoded portrait bitmaps in memory under the normalized actor name, evicting least
 * recently used entries, and get and put synchronize on the object.
 */
package com.briravan.app

import android.graphics.Bitmap
import android.util.LruCache

private object PhoenixCastPortraitCache {
    private const val MAX_BYTES = 3 * 1024 * 1024
    private val cache = object : LruCache<String, Bitmap>(MAX_BYTES) {
        // Sizing by byteCount makes the 3 MiB limit count pixel memory rather than entries.
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    private fun key(actorName: String): String =
        phoenixCommonsNormalizedSearchText(actorName)

    @Synchronized
    fun get(actorName: String): Bitmap? = cache.get(key(actorName))

    @Synchronized
    fun put(actorName: String, bitmap: Bitmap) {
        if (key(actorName).isBlank() || bitmap.width <= 0 || bitmap.height <= 0) return
        cache.put(key(actorName), bitmap)
    }
}
