/*
 * Builds a suspend callback that passes each byte delta, the shared counter and the type label to
 * reportBytes.
 */
package com.briravan.app

import java.util.concurrent.atomic.AtomicLong

private fun byteProgressReporter(
    downloadedBytes: AtomicLong,
    onProgress: suspend (String, Long) -> Unit,
    type: String
): suspend (Long) -> Unit {
    return { bytesDelta ->
        reportBytes(downloadedBytes, onProgress, type, bytesDelta)
    }
}
