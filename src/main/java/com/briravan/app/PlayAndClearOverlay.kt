/*
 * Callback that first runs onPlay for this task, then passes null to writeOverlayItemId, in that
 * order.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class PlayAndClearOverlay(
    private val onPlay: (PhoenixDownloadTask) -> Unit,
    private val task: PhoenixDownloadTask,
    private val overlayItemId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        onPlay(task)
        writeOverlayItemId(overlayItemId, null)
    }
}
