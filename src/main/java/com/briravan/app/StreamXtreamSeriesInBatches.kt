/*
 * Starts a series download with the caller's type and always uses the get_series action. The
 * category list is fetched alongside it only when type is "series" or "live". Any type other than
 * "live" parses entries by series_id.
 */
package com.briravan.app

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.streamXtreamSeriesInBatches(
    credentials: XtreamCredentials,
    type: String,
    onBatch: suspend (List<PlaylistItem>) -> Unit,
    onBytesDownloaded: suspend (Long) -> Unit,
    onDownloadTotal: suspend (Long) -> Unit,
    maxBytes: Long,
    batchLimit: Int,
    readerBufferBytes: Int,
    charBufferChars: Int
) {
    val api = XtreamApi(credentials)
    XtreamBatchStreamer(
        type, api.base, "get_series", onDownloadTotal, readerBufferBytes, batchLimit, charBufferChars, maxBytes,
        onBytesDownloaded, onBatch, credentials, api.cleanServer, api.user, api.pass
    ).invoke(this)
}
