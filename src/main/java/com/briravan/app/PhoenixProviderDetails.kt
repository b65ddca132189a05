/*
 * Holds eight text details about an item, such as genre, rating, plot and cast; every field may be
 * left out at construction, so callers can fill only the ones they have.
 */
package com.briravan.app

internal data class PhoenixProviderDetails(
    val mediaType: String = "",
    val genre: String = "",
    val rating: String = "",
    val releaseDate: String = "",
    val duration: String = "",
    val plot: String = "",
    val director: String = "",
    val cast: String = ""
)
