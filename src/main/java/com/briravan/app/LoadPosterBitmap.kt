package com.briravan.app

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

// Decodes the saved poster file, or returns null when it is missing or cannot be decoded.
fun loadPosterBitmap(posterPath: String): Bitmap? =
    posterPath.takeIf { it.isNotBlank() && File(it).exists() }
        ?.let { runCatching { BitmapFactory.decodeFile(it) }.getOrNull() }
