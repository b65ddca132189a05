/*
 * Hands a type's byte count, the shared AtomicLong total and the progress callback to reportBytes.
 */
package com.briravan.app

import java.util.concurrent.atomic.AtomicLong

suspend fun reportBytesProgress(
    downloadedBytes: AtomicLong,
    onProgress: suspend (String, Long) -> Unit,
    type: String,
    bytes: Long,
) {
    reportBytes(downloadedBytes, onProgress, type, bytes)
}
