/*
 * Maps an index to the content type of the item there.
 */
package com.briravan.app

internal class LazyItemContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
