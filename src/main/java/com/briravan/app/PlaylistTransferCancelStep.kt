/*
 * Cancels the old playlist transfer session through the phoenix helper.
 */
package com.briravan.app

import android.content.Context

internal inline fun playlistTransferCancelStep(
    context: Context,
    oldSession: String?
) {
    cancelPhoenixPlaylistTransferSession(context, oldSession)
}
