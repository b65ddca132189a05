package com.briravan.app

/**
 * Ignores its argument and returns null for every item.
 */
object DownloadedItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
