/*
 * Holds a total count, per-id counts, sports counts, category names by id, and downloaded and
 * total bytes.
 */
package com.briravan.app

data class PhoenixM3uCountSnapshot(
    val totalCount: Int,
    val countsById: Map<String, Int>,
    val sportsCountsById: Map<String, Int>,
    val categoryNamesById: Map<String, String>,
    val downloadedBytes: Long,
    val totalBytes: Long
)
