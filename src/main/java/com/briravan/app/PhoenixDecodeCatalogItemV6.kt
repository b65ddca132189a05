/*
 * Reads a record built by phoenixEncodeCatalogItemV6: an unsigned category ordinal, then eleven
 * length-prefixed UTF-8 strings. They are passed in the encoder's order, with category as the
 * third constructor argument.
 */
package com.briravan.app

import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal fun phoenixDecodeCatalogItemV6(record: ByteArray): PlaylistItem {
    val input = DataInputStream(ByteArrayInputStream(record))
    val category = PlaylistCategory.entries[input.readUnsignedByte()]
    val texts = List(11) { ByteArray(input.readInt()).also(input::readFully).toString(Charsets.UTF_8) }
    return PlaylistItem(
        texts[0], texts[1], category, texts[2], texts[3], texts[4], texts[5], texts[6], texts[7], texts[8], texts[9],
        texts[10]
    )
}
