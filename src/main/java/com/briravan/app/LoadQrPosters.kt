/*
 * Downloads the activation and upload QR posters one after the other and returns them as a pair,
 * either of which may be null.
 */
package com.briravan.app

import android.content.Context
import android.graphics.Bitmap

suspend fun loadQrPosters(
    context: Context,
    activateUrl: String,
    uploadUrl: String,
    qrImageUrl: (String) -> String,
): Pair<Bitmap?, Bitmap?> {
    val first = downloadPhoenixPoster(
        context,
        qrImageUrl(activateUrl),
        300,
    )
    val second = downloadPhoenixPoster(
        context,
        qrImageUrl(uploadUrl),
        300,
    )
    return first to second
}
