/*
 * Usable wherever a (Any?) -> Nothing? function is expected.
 */
package com.briravan.app

/**
 * Ignores its argument and returns null for every item.
 */
object DownloadedItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
