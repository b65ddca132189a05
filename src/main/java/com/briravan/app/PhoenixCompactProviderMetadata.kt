/*
 * Like phoenixCompactMovieMetadata, but with last_modified in place of added.
 */
package com.briravan.app

import org.json.JSONObject

internal fun phoenixCompactProviderMetadata(item: JSONObject): String =
    compact(item, "last_modified", "rating", "year", "releaseDate", "release_date", "plot", "genre")
