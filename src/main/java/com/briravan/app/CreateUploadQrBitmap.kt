/*
 * Builds a QR bitmap of an upload address carrying the session as device_id.
 */
package com.briravan.app

import android.graphics.Bitmap

internal fun createUploadQrBitmap(session: String): Bitmap {
    val url = "https://transfer.example/upload.html?device_id=$session"
    return createPhoenixQrBitmap(url)
}
