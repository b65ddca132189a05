package com.briravan.app

/**
 * An entry of the lending room; its expiry is in ms.
 */
data class PhoenixLendingRoomEntry(
    val id: String,
    val title: String,
    val streamUrl: String,
    val category: String,
    val groupTitle: String,
    val posterUrl: String,
    val seriesId: String,
    val expiresAtMs: Long
)
