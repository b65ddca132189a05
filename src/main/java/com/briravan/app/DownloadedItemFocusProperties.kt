/*
 * Sets the left, right, up and down focus targets of one downloaded item from its row-major index.
 * Wherever no neighbour exists it uses FocusRequester.Cancel to stop movement. Off TV, the only
 * allowed move is up from the first item to the downloaded tab.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

// Grid navigation for downloaded items: 4 columns on TV, a single column otherwise.
internal class DownloadedItemFocusProperties(
    private val isTv: Boolean,
    private val itemIndex: Int,
    private val downloadedFocusRequesters: List<FocusRequester>,
    private val downloaded: List<PhoenixDownloadTask>,
    private val downloadedTabFocusRequester: FocusRequester
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        val columns = if (isTv) 4 else 1
        // Left is blocked in the first column, e.g. TV index 4, since 4 % 4 == 0.
        focusProperties.left =
            if (isTv && itemIndex % columns != 0) downloadedFocusRequesters.getOrNull(itemIndex - 1) ?: FocusRequester.Cancel
            else FocusRequester.Cancel
        // Right also needs a following item, so the end of a partial last row is blocked.
        focusProperties.right =
            if (isTv && itemIndex % columns != columns - 1 && itemIndex + 1 < downloaded.size)
                downloadedFocusRequesters.getOrNull(itemIndex + 1) ?: FocusRequester.Cancel
            else FocusRequester.Cancel
        focusProperties.up =
            if (isTv) {
                if (itemIndex < columns) downloadedTabFocusRequester
                else downloadedFocusRequesters.getOrNull(itemIndex - columns) ?: FocusRequester.Cancel
            } else if (itemIndex == 0) {
                downloadedTabFocusRequester
            } else {
                FocusRequester.Cancel
            }
        // getOrNull cancels down when no item lies four ahead, e.g. index 5 of 7.
        focusProperties.down =
            if (isTv) downloadedFocusRequesters.getOrNull(itemIndex + columns) ?: FocusRequester.Cancel
            else FocusRequester.Cancel
    }
}
