/*
 * Starts a movie download with the credentials turned into an API address, and hands the streaming
 * to streamXtreamMovieBatches.
 */
package com.briravan.app

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.streamXtreamMoviesInBatches(
    credentials: XtreamCredentials,
    onBatch: suspend (List<PlaylistItem>) -> Unit,
    onBytesDownloaded: suspend (Long) -> Unit,
    onDownloadTotal: suspend (Long) -> Unit,
    maxBytes: Long,
    batchLimit: Int,
    readerBufferBytes: Int,
    charBufferChars: Int
) {
    val api = XtreamApi(credentials)
    // The adapter forwards only non-null totals to onDownloadTotal, so that callback never
    // receives null.
    streamXtreamMovieBatches(
        api.base, { total -> if (total != null) onDownloadTotal(total) }, readerBufferBytes, batchLimit,
        charBufferChars, maxBytes, onBytesDownloaded, onBatch, credentials, api.cleanServer, api.user, api.pass
    )
}
