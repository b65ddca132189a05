/*
 * Decides what a click on a playlist item does: the first click previews it, and a click on the
 * item already previewed plays it.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class PreviewOrPlayAction(
    private val previewListKey: String,
    private val item: PlaylistItem,
    private val onPlayItem: (PlaylistItem) -> Unit,
    private val onControlledPreviewChanged: ((PlaylistItem) -> Unit)?,
    private val localPreviewItem: MutableState<PlaylistItem>
) : () -> Unit {
    override fun invoke() {
        // The first click previews an item; clicking the already previewed item plays it.
        val sameItem = previewListKey == item.phoenixLazyMediaKey()
        if (!sameItem) {
            setPreviewItem(
                controlled = onControlledPreviewChanged,
                previewItem = localPreviewItem,
                item = item
            )
        } else {
            onPlayItem(item)
        }
    }
}
