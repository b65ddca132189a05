/*
 * Passes the total download size to the callback unchanged.
 */
package com.briravan.app

suspend fun invokeOnDownloadTotal(
    total: Long,
    onDownloadTotal: suspend (Long) -> Unit,
) {
    onDownloadTotal(total)
}
