package com.briravan.app

import androidx.compose.runtime.MutableState

// The Downloads screen's state reads and writes, for the actions that are handed the holders.
internal fun readSelectedIds(state: MutableState<Set<String>>) = state.value
internal fun writeSelectedIds(state: MutableState<Set<String>>, ids: Set<String>) { state.value = ids }
internal fun readOverlayItemId(state: MutableState<String?>) = state.value
internal fun writeOverlayItemId(state: MutableState<String?>, id: String?) { state.value = id }
internal fun writeConfirmDeleteIds(state: MutableState<Set<String>>, ids: Set<String>) { state.value = ids }
internal fun writeFocusedProgressId(state: MutableState<String?>, id: String?) { state.value = id }
internal fun writeFocusedDownloadedId(state: MutableState<String?>, id: String?) { state.value = id }
internal fun writeCardFocused(state: MutableState<Boolean>, focused: Boolean) { state.value = focused }
internal fun writePlayFocused(state: MutableState<Boolean>, focused: Boolean) { state.value = focused }
internal fun writeDeleteFocused(state: MutableState<Boolean>, focused: Boolean) { state.value = focused }

/**
 * One download per title and stream, whatever list it was started from.
 */
internal fun PlaylistItem.phoenixDownloadId(): String =
    category.name.lowercase() + "_" + streamId.ifBlank { seriesId }.ifBlank { "x" } + "_" + Integer.toHexString(streamUrl.hashCode())

/**
 * What the download control of an item says, and whether it leads to Downloads instead of
 * starting one.
 */
internal fun phoenixDownloadButtonState(item: PlaylistItem, tasks: List<PhoenixDownloadTask>): PhoenixDownloadButtonState {
    val task = tasks.firstOrNull { it.id == item.phoenixDownloadId() } ?: return PhoenixDownloadButtonState("DOWNLOAD", false)
    return when (task.status) {
        PhoenixDownloadStatus.COMPLETED -> PhoenixDownloadButtonState("DOWNLOADED", true)
        PhoenixDownloadStatus.FAILED -> PhoenixDownloadButtonState("RETRY DOWNLOAD", false)
        else -> PhoenixDownloadButtonState("DOWNLOADING ${(task.progress * 100).toInt()}%", true)
    }
}
