package com.briravan.app

/**
 * A smart group with its own paging: `items` is what is loaded so far, and `nextOffset`/`hasMore`
 * tell where loading goes on and whether more remains.
 */
data class PhoenixLoadedSmartGroupState(
    val groupTitle: String,
    val items: List<PlaylistItem>,
    val nextOffset: Int,
    val hasMore: Boolean
)
