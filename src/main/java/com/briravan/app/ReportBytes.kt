/*
 * One AtomicLong is shared across calls; a delta of zero or less reports nothing, and a total of
 * 500 plus 200 reports 700.
 */
package com.briravan.app

import java.util.concurrent.atomic.AtomicLong

/**
 * Adds a download's new bytes to its running total and reports the total under its type.
 */
internal suspend fun reportBytes(
    downloadedBytes: AtomicLong,
    onProgress: suspend (String, Long) -> Unit,
    type: String,
    bytesDelta: Long
) {
    if (bytesDelta <= 0L) return
    onProgress(type, downloadedBytes.addAndGet(bytesDelta))
}
