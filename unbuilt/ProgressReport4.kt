/*
 * Packs two AtomicLong counters and a suspend callback into an object that can be called as
 * suspend (Long) -> Unit.
 */
package com.briravan.app

import java.util.concurrent.atomic.AtomicLong

internal class ProgressReport4(
    private val streamedBytes: AtomicLong,
    private val lastProgressReportAt: AtomicLong,
    private val onDownloadProgress: suspend (Long) -> Unit
) : suspend (Long) -> Unit {
    /**
     * Instances built with the same AtomicLongs share them, since the counters are passed through
     * by reference on every call.
     */
    override suspend fun invoke(bytes: Long) {
        PhoenixCategoryLoader.reportDownloaded(
            streamedBytes,
            lastProgressReportAt,
            onDownloadProgress,
            bytes
        )
    }
}
