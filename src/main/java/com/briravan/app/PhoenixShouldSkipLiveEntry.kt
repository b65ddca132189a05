/*
 * Decides for each live entry whether to drop it: a separator-like title, a film file extension or
 * radio metadata each means skip.
 */
package com.briravan.app

import org.json.JSONObject
import java.util.Locale

/**
 * Matches titles with no letter or digit at all, and titles that begin and end with runs of two or
 * more of #=*-_~| such as "== Sports ==".
 */
private val separatorTitle = Regex("^[^\\p{L}\\p{N}]*$|^\\s*([#=*\\-_~|]{2,}).*([#=*\\-_~|]{2,})\\s*$")

/**
 * Live lists carry entries that are not channels: separator rows such as "##### NEWS #####" and
 * films or radio mixed in. They are left out of the live catalog.
 */
internal fun phoenixShouldSkipLiveEntry(title: String, group: String, extension: String, metadata: String): Boolean {
    if (separatorTitle.matches(title.trim())) return true
    if (extension.lowercase(Locale.ROOT) in setOf("mp4", "mkv", "avi", "mov")) return true
    return runCatching { JSONObject(metadata).optString("stream_type") == "radio_streams" }.getOrDefault(false)
}
