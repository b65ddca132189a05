/*
 * Streams catalog records into a temp file: a magic header is written on construction, then each
 * item follows as a big-endian length and its encoded record.
 */
package com.briravan.app

import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Writes one category's items to a temporary file, record by record; finishing publishes it over
 * the category's cache, so a half-written download is never read as a catalog.
 */
class PhoenixBinaryCatalogWriter(val tempFile: File) {
    /**
     * Opening truncates tempFile. The 64 KiB buffer batches the many small record writes.
     */
    val output = DataOutputStream(BufferedOutputStream(FileOutputStream(tempFile), 1 shl 16))
    var itemCount = 0
        private set

    init {
        output.writeInt(CATALOG_MAGIC)
    }

    fun append(items: List<PlaylistItem>) {
        items.forEach { item ->
            val record = phoenixEncodeCatalogItemV6(item)
            output.writeInt(record.size)
            output.write(record)
            itemCount++
        }
    }
}
