/*
 * Passes the selected items unchanged to warmPhoenixSectionIndex and returns its result.
 */
package com.briravan.app

internal suspend fun warmSelectedSectionIndex(selectedItems: List<PlaylistItem>) = warmPhoenixSectionIndex(selectedItems)
