package com.briravan.app

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

private const val CATALOG_MAGIC = 0x50485836 // "PHX6"

/**
 * Writes one category's items to a temporary file, record by record; finishing publishes it over
 * the category's cache, so a half-written download is never read as a catalog.
 */
class PhoenixBinaryCatalogWriter(val tempFile: File) {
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

internal fun beginPhoenixCategoryCache(context: Context, category: PlaylistCategory): PhoenixBinaryCatalogWriter {
    val file = phoenixExistingCategoryCacheFile(context, category)
    return PhoenixBinaryCatalogWriter(File(file.parentFile, "${file.name}.part"))
}

internal fun appendPhoenixCategoryCache(writer: PhoenixBinaryCatalogWriter, items: List<PlaylistItem>) {
    writer.append(items)
}

internal fun finishPhoenixCategoryCache(context: Context, category: PlaylistCategory, writer: PhoenixBinaryCatalogWriter) {
    writer.output.close()
    val file = phoenixExistingCategoryCacheFile(context, category)
    if (!writer.tempFile.renameTo(file)) {
        writer.tempFile.copyTo(file, overwrite = true)
        writer.tempFile.delete()
    }
}

/**
 * Drops the unfinished download; a catalog finished earlier stays.
 */
internal fun discardPhoenixCategoryCache(context: Context, category: PlaylistCategory) {
    val file = phoenixExistingCategoryCacheFile(context, category)
    File(file.parentFile, "${file.name}.part").delete()
}

/**
 * The category's stored items, or an empty list when there is no readable cache.
 */
internal fun loadPhoenixCategoryCache(context: Context, category: PlaylistCategory): List<PlaylistItem> =
    readPhoenixCatalogFile(phoenixExistingCategoryCacheFile(context, category))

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
                val size = try { input.readInt() } catch (_: EOFException) { break }
                val record = ByteArray(size)
                input.readFully(record)
                items += phoenixDecodeCatalogItemV6(record)
            }
            items
        }
    }.getOrDefault(emptyList())
}

/**
 * One item as a record: its category, then each text field as a length and UTF-8 bytes.
 */
internal fun phoenixEncodeCatalogItemV6(item: PlaylistItem): ByteArray {
    val bytes = ByteArrayOutputStream(256)
    DataOutputStream(bytes).use { out ->
        out.writeByte(item.category.ordinal)
        listOf(
            item.title, item.streamUrl, item.groupTitle, item.logoUrl, item.streamId, item.streamExtension,
            item.seriesId, item.sourceServer, item.sourceUsername, item.sourcePassword, item.providerMetadata
        ).forEach { text ->
            val utf8 = text.toByteArray(Charsets.UTF_8)
            out.writeInt(utf8.size)
            out.write(utf8)
        }
    }
    return bytes.toByteArray()
}

internal fun phoenixDecodeCatalogItemV6(record: ByteArray): PlaylistItem {
    val input = DataInputStream(ByteArrayInputStream(record))
    val category = PlaylistCategory.entries[input.readUnsignedByte()]
    val texts = List(11) { ByteArray(input.readInt()).also(input::readFully).toString(Charsets.UTF_8) }
    return PlaylistItem(
        texts[0], texts[1], category, texts[2], texts[3], texts[4], texts[5], texts[6], texts[7], texts[8], texts[9], texts[10]
    )
}
