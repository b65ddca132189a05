/*
 * Returns an item's poster from the memory cache or else downloads it, trying up to three times
 * 160 ms apart and returning null if all fail, while holding a semaphore permit released in
 * finally.
 */
package com.briravan.app

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadPhoenixPosterBitmap(
    item: PlaylistItem,
    context: Context,
    isTvDevice: Boolean,
): Bitmap? {
    phoenixPosterSemaphore.acquire()
    try {
        val mem = PhoenixPosterCache.get(item.logoUrl)
        if (mem != null) return mem
        repeat(3) { attempt ->
            val bmp = downloadPhoenixPoster(
                context = context,
                posterUrl = item.logoUrl,
                targetWidthPx = if (isTvDevice) 360 else 460,
            )
            if (bmp != null) return bmp
            if (attempt < 2) Thread.sleep(160)
        }
        return null
    } finally {
        phoenixPosterSemaphore.release()
    }
}
