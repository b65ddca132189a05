package com.briravan.app

/**
 * Being a data class, equality compares both label and openDownloads.
 */
data class PhoenixDownloadButtonState(
    val label: String,
    val openDownloads: Boolean,
)

/**
 * What the download control of an item says, and whether it leads to Downloads instead of
 * starting one.
 */
internal fun phoenixDownloadButtonState(
    item: PlaylistItem,
    tasks: List<PhoenixDownloadTask>
): PhoenixDownloadButtonState {
    val task = tasks.firstOrNull { it.id == item.phoenixDownloadId() } ?: return PhoenixDownloadButtonState(
        "DOWNLOAD", false
    )
    return when (task.status) {
        PhoenixDownloadStatus.COMPLETED -> PhoenixDownloadButtonState("DOWNLOADED", true)
        PhoenixDownloadStatus.FAILED -> PhoenixDownloadButtonState("RETRY DOWNLOAD", false)
        else -> PhoenixDownloadButtonState("DOWNLOADING ${(task.progress * 100).toInt()}%", true)
    }
}
