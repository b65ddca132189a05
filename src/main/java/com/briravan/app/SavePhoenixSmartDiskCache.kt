/*
 * Writes the section to a .part file next to its target, renames it over the target, and then
 * saves the signature under a key scoped to the namespace.
 */
package com.briravan.app

import android.content.Context
import java.io.File

/**
 * Stores a smart section with the signature of the caches it was built from.
 */
internal fun savePhoenixSmartDiskCache(context: Context, key: String, signature: String, items: List<PlaylistItem>) {
    val file = smartFile(context, key)
    val writer = PhoenixBinaryCatalogWriter(File(file.parentFile, "${file.name}.part"))
    writer.append(items)
    // Closed before the rename so that every byte is written first.
    writer.output.close()
    writer.tempFile.renameTo(file)
    phoenixPreferences(context).edit().putString(
        "smart_signature_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_$key", signature
    ).apply()
}
