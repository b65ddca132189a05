package com.briravan.app

import java.util.Locale

// The rules that pick the smart sections' items out of the base catalogs, by the words in an
// item's title, group and provider genre.

internal fun PlaylistItem.searchText(extra: String = ""): String =
    " ${title} ${groupTitle} ${providerMetadata} $extra ".lowercase(Locale.ROOT)
