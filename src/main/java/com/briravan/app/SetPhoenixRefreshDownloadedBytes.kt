/*
 * Sets the downloaded byte total; it replaces the value rather than adding to it.
 */
package com.briravan.app

import androidx.compose.runtime.MutableLongState

internal fun setPhoenixRefreshDownloadedBytes(
    refreshDownloadedBytes: MutableLongState,
    bytes: Long
) { refreshDownloadedBytes.longValue = bytes }
