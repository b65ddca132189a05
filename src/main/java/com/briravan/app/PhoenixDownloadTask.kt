/*
 * Holds one download's paths, catalog metadata and transfer counters, and derives from them the
 * progress fraction shown on the download button.
 */
package com.briravan.app

data class PhoenixDownloadTask(
    val id: String,
    val title: String,
    val url: String,
    val filePath: String,
    val tempPath: String,
    val category: PlaylistCategory,
    val groupTitle: String,
    val seriesId: String,
    val logoUrl: String,
    val bytesDownloaded: Long = 0L,
    val totalBytes: Long = 0L,
    val speedBytesPerSecond: Long = 0L,
    val remainingSeconds: Long = -1L,
    val status: PhoenixDownloadStatus = PhoenixDownloadStatus.QUEUED,
    val error: String = "",
    val posterPath: String = "",
) {
    /**
     * Clamped to 0..1: 750 of 1000 bytes gives 0.75, and overshoot gives 1.
     */
    val progress: Float
        get() = if (totalBytes > 0L) {
            (bytesDownloaded.toDouble() / totalBytes.toDouble()).toFloat().coerceIn(0f, 1f)
        } else {
            // An unknown or zero total reads as no progress.
            0f
        }
}
