/*
 * Wraps a suspend callback in a class that is itself a suspend (Long) -> Unit, so it fits wherever
 * that function type is expected.
 */
package com.briravan.app

internal class ProgressTotal(private val onDownloadTotal: suspend (Long) -> Unit) : suspend (Long) -> Unit {
    /**
     * Passes the total on unchanged. Zero or negative values are not checked.
     */
    override suspend fun invoke(total: Long) = onDownloadTotal.invoke(total)
}
