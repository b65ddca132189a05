/*
 * A process-wide, synchronized LRU cache of poster bitmaps keyed by URL, capped at 8 MiB.
 */
package com.briravan.app

import android.graphics.Bitmap
import android.util.LruCache

internal object PhoenixPosterCache {
    private const val MAX_BYTES = 8 * 1024 * 1024
    private val cache = object : LruCache<String, Bitmap>(MAX_BYTES) {
        // Measuring each entry by byteCount makes the cap count bytes rather than entries; for
        // example, a 300x450 ARGB_8888 bitmap costs 540,000 of the budget.
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    @Synchronized
    fun get(url: String): Bitmap? = cache.get(url)

    @Synchronized
    fun put(url: String, bitmap: Bitmap) {
        if (bitmap.width > 0 && bitmap.height > 0) {
            cache.put(url, bitmap)
        }
    }

    @Synchronized
    fun clear() {
        cache.evictAll()
    }
}
