/*
 * Locates one playlist item's bytes by offset and length, with an optional payload.
 */
package com.briravan.app

internal data class PhoenixCatalogItemLocation(
    val item: PlaylistItem,
    val offset: Long,
    val length: Int,
    val payload: ByteArray? = null
)
