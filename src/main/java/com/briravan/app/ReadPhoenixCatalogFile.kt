/*
 * Reads a length-prefixed binary catalog: a magic int, then records that each begin with their
 * byte count and are decoded by phoenixDecodeCatalogItemV6.
 */
package com.briravan.app

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream

/**
 * The items of a catalog file, or an empty list when it is missing or unreadable.
 */
internal fun readPhoenixCatalogFile(file: File): List<PlaylistItem> {
    if (!file.isFile) return emptyList()
    return runCatching {
        DataInputStream(BufferedInputStream(FileInputStream(file), 1 shl 16)).use { input ->
            if (input.readInt() != CATALOG_MAGIC) return@use emptyList()
            val items = ArrayList<PlaylistItem>()
            while (true) {
                // Reaching the end of the file at a size prefix is the normal end of the list.
                val size = try { input.readInt() } catch (_: EOFException) { break }
                val record = ByteArray(size)
                // A record that is cut short makes readFully throw, so runCatching returns an
                // empty list instead of the items read so far.
                input.readFully(record)
                items += phoenixDecodeCatalogItemV6(record)
            }
            items
        }
    }.getOrDefault(emptyList())
}
