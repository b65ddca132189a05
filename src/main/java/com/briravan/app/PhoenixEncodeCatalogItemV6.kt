/*
 * Produces the record that the catalog writer length-prefixes and phoenixDecodeCatalogItemV6 reads
 * back. The field order here fixes the decoder's indexes, so moving or adding a field changes
 * both.
 */
package com.briravan.app

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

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
            // The prefix counts UTF-8 bytes, not characters: "é" writes a length of 2.
            out.writeInt(utf8.size)
            out.write(utf8)
        }
    }
    return bytes.toByteArray()
}
