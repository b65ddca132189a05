package com.briravan.app

/**
 * Optional fields default to empty strings rather than null, and equality compares every field,
 * including the source credentials.
 */
data class PlaylistItem(
    val title: String,
    val streamUrl: String,
    val category: PlaylistCategory,
    val groupTitle: String = "",
    val logoUrl: String = "",
    val streamId: String = "",
    val streamExtension: String = "",
    val seriesId: String = "",
    val sourceServer: String = "",
    val sourceUsername: String = "",
    val sourcePassword: String = "",
    val providerMetadata: String = "",
    // A group's placeholder row in the opened-group cache, standing for items not loaded yet.
    val isCategoryStub: Boolean = false,
    val providerCategoryId: String = "",
    val categoryItemCount: Int = 0,
    val sourcePlaylistUrl: String = ""
)
