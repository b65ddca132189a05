/*
 * Hands the item to the optional callback first, then stores it as the preview.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPreviewItem(
    controlled: ((PlaylistItem) -> Unit)?,
    previewItem: MutableState<PlaylistItem>,
    item: PlaylistItem
) {
    controlled?.invoke(item)
    previewItem.value = item
}
