/*
 * Live metadata from compact over these four JSON keys.
 */
package com.briravan.app

import org.json.JSONObject

internal fun phoenixCompactLiveMetadata(item: JSONObject): String =
    compact(item, "epg_channel_id", "added", "tv_archive", "stream_type")
