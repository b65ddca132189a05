/*
 * Passes a batch of catalog items to an open category cache writer.
 */
package com.briravan.app

internal fun appendPhoenixCategoryCache(writer: PhoenixBinaryCatalogWriter, items: List<PlaylistItem>) {
    writer.append(items)
}
