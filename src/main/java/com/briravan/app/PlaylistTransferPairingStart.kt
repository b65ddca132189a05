/*
 * Starts playlist pairing with a phone by creating a transfer session on the IO dispatcher,
 * storing its id, and building a QR bitmap for it on the Default dispatcher. Success or failure is
 * reported through the status text.
 */
package com.briravan.app

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startPlaylistTransferPairing(
    context: Context,
    playlistNames: MutableState<List<String>>,
    playlistTransferSessionId: MutableState<String>,
    playlistTransferQr: MutableState<Bitmap?>,
    playlistTransferStatus: MutableState<String>
) {
    try {
        val session = withContext(Dispatchers.IO) { createTransferSession(context, playlistNames) }
        playlistTransferSessionId.value = session
        playlistTransferQr.value = withContext(Dispatchers.Default) { createUploadQrBitmap(session) }
        playlistTransferStatus.value = "Scan this QR code with your phone. After uploading, close this dialog and press Refresh to apply the change."
    } catch (e: Exception) {
        // If building the QR throws, the new session id stays set while the QR keeps its previous
        // value.
        playlistTransferStatus.value = e.message ?: "Could not start secure pairing."
    }
}
