/*
 * Records a URL with its ETag and Last-Modified text and a content length, which defaults to -1.
 */
package com.briravan.app

internal data class PhoenixRemoteValidator(
    val url: String,
    val etag: String = "",
    val lastModified: String = "",
    val contentLength: Long = -1L
)
