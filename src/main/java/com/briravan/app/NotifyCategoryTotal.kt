/*
 * Passes a category type and its total to the callback.
 */
package com.briravan.app

suspend fun notifyCategoryTotal(
    type: String,
    total: Long,
    onTotal: suspend (String, Long) -> Unit,
) {
    onTotal(type, total)
}
