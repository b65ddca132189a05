package com.briravan.app

/**
 * One download per title and stream, whatever list it was started from.
 */
internal fun PlaylistItem.phoenixDownloadId(): String =
    category.name.lowercase() + "_" + streamId.ifBlank { seriesId }.ifBlank { "x" } + "_" +
        Integer.toHexString(streamUrl.hashCode())
