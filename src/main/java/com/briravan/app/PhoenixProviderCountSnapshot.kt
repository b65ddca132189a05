/*
 * Bundles total and per-category counts, sports counts by id, and downloaded versus total bytes.
 */
package com.briravan.app

internal data class PhoenixProviderCountSnapshot(
    val totalCount: Int,
    val countsById: Map<String, Int>,
    val sportsCountsById: Map<String, Int>,
    val downloadedBytes: Long,
    val totalBytes: Long
)
