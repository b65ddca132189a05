/*
 * Sets the downloaded item count; the value replaces rather than adds.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

internal fun setPhoenixRefreshDownloadedItems(
    refreshDownloadedItems: MutableIntState,
    items: Int
) { refreshDownloadedItems.intValue = items }
