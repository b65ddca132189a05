/*
 * Movie metadata from compact, including both release-date spellings.
 */
package com.briravan.app

import org.json.JSONObject

internal fun phoenixCompactMovieMetadata(item: JSONObject): String =
    compact(item, "added", "rating", "year", "releaseDate", "release_date", "plot", "genre")
