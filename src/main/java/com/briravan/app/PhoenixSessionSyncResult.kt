/*
 * Outcome of a session sync: a success flag, optional visible items and the changed categories.
 */
package com.briravan.app

internal data class PhoenixSessionSyncResult(
    val success: Boolean,
    val visibleItems: List<PlaylistItem>? = null,
    val updatedCategories: Set<PlaylistCategory> = emptySet()
)
