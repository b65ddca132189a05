/*
 * One page of items, plus the next offset to request and whether more remain.
 */
package com.briravan.app

internal data class PhoenixPhoneSmartGroupPage(
    val items: List<PlaylistItem>,
    val nextOffset: Int,
    val hasMore: Boolean
)
