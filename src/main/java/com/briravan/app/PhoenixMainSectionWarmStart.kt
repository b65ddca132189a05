package com.briravan.app

/**
 * A precomputed snapshot of a section's cold start: the smart groups (`stubs`) and the first page
 * of the first group, already built in memory.
 */
data class PhoenixMainSectionWarmStart(
    val stubs: List<PlaylistItem>,
    val firstGroup: String,
    val firstPage: List<PlaylistItem>
)
