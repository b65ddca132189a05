/*
 * Holds total and per-group item counts, plus sports-only counts.
 */
package com.briravan.app

internal data class PhoenixSqliteCountSnapshot(
    val totalCount: Int,
    val countsByGroupKey: Map<String, Int>,
    val sportsTotal: Int,
    val sportsCountsByGroupKey: Map<String, Int>,
)
