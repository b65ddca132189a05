/*
 * Encodes the text into a QR bit matrix, then copies it pixel by pixel into a square ARGB bitmap
 * that is sizePx on each side.
 */
package com.briravan.app

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * The text as a black-on-white QR code with a quiet zone.
 */
internal fun createPhoenixQrBitmap(text: String, sizePx: Int = 360): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, sizePx, sizePx, mapOf(EncodeHintType.MARGIN to 2))
    // Pixels run row by row, so index 725 at size 360 is column 5, row 2.
    val pixels = IntArray(sizePx * sizePx) { index ->
        if (matrix.get(index % sizePx, index / sizePx)) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(pixels, sizePx, sizePx, Bitmap.Config.ARGB_8888)
}
