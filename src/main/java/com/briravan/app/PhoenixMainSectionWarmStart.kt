package com.briravan.app

/**
 * Snapshot pre-computado del «arranque en frío» de una sección: los grupos inteligentes
 * (`stubs`) y la 1.ª página del 1.er grupo ya armados en memoria.
 */
data class PhoenixMainSectionWarmStart(
    val stubs: List<PlaylistItem>,
    val firstGroup: String,
    val firstPage: List<PlaylistItem>
)
