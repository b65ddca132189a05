package com.briravan.app

/**
 * One title however the provider lists it: its category with its stream or series id, or its URL.
 */
internal fun phoenixMediaKey(item: PlaylistItem): String =
    item.category.name + ":" + item.seriesId.ifBlank { item.streamId }.ifBlank { item.streamUrl.ifBlank { item.title } }
