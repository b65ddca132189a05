/*
 * Reads the device id and current playlist names, then requests a transfer session built from
 * both.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState

internal fun createTransferSession(context: Context, playlistNames: MutableState<List<String>>): String {
    val deviceId = getPhoenixDeviceId(context)
    val namesSnapshot = getPhoenixPlaylistNames(playlistNames)
    return createPhoenixPlaylistTransferSession(context, deviceId, namesSnapshot)
}
