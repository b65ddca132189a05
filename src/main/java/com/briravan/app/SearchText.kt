package com.briravan.app

import java.util.Locale

/**
 * The words that the smart sections' rules look for: an item's title, group and provider genre.
 */
internal fun PlaylistItem.searchText(extra: String = ""): String =
    " ${title} ${groupTitle} ${providerMetadata} $extra ".lowercase(Locale.ROOT)
