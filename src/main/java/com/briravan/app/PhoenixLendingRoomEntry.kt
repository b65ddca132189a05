package com.briravan.app

/**
 * Entrada de «sala en préstamo»: expiración en ms.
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
