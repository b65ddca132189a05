/*
 * Maps every index to one fixed content-type string, ignoring the items.
 */
package com.briravan.app

class ItemsIndexedContentType(
    private val items: List<PlaylistItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = "kids_side_row"
}
