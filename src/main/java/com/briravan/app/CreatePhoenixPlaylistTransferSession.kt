/*
 * Starts a playlist transfer session on the backend and returns its id, or throws when none is
 * given.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Opens a transfer session on the backend for this device, listing its current playlists; the
 * phone's upload names the session.
 */
internal fun createPhoenixPlaylistTransferSession(
    context: Context,
    deviceId: String,
    playlistNames: List<String>
): String {
    // The playlist names are sent as a JSON array in their given order.
    val body = JSONObject().put("device_id", deviceId).put("playlists", JSONArray(playlistNames))
    // optString gives an empty string when the field is missing, and ifBlank turns that into an
    // exception, so callers never receive a blank id.
    return phoenixBackendRequest(context, "/api/transfer/sessions", body).optString("session")
        .ifBlank { throw IllegalStateException("Could not start secure pairing.") }
}
