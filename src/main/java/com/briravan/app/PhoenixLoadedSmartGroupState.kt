package com.briravan.app

/**
 * Estado de un grupo inteligente con paginación propia: `items` es lo ya cargado y
 * `nextOffset`/`hasMore` indican desde dónde sigue la carga y si queda más.
 */
data class PhoenixLoadedSmartGroupState(
    val groupTitle: String,
    val items: List<PlaylistItem>,
    val nextOffset: Int,
    val hasMore: Boolean
)
