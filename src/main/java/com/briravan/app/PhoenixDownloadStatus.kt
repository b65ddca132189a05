/*
 * Five download states; the button maps COMPLETED and FAILED specially, others show progress.
 */
package com.briravan.app

enum class PhoenixDownloadStatus {
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    FAILED,
}
