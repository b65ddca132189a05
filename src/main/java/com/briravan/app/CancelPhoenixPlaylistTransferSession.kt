/*
 * Asks the backend to cancel a playlist transfer session on a separate thread and returns at once.
 */
package com.briravan.app

import android.content.Context
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * Closes the session in the background; a failure only leaves it to expire on the backend.
 */
internal fun cancelPhoenixPlaylistTransferSession(context: Context, session: String?) {
    // A null or blank session returns without starting a thread.
    if (session.isNullOrBlank()) return
    thread(name = "PhoenixTransferCancel") {
        // Every failure, including a network error, is swallowed inside the thread.
        runCatching { phoenixBackendRequest(context, "/api/transfer/sessions/$session/cancel", JSONObject()) }
    }
}
