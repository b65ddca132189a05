/*
 * Wraps a page callback so it is called only with non-empty batches, and records whether any item
 * arrived.
 */
package com.briravan.app

import kotlin.jvm.internal.Ref

internal class PageLoaded(
    private val anyItems: Ref.BooleanRef,
    private val onPageLoaded: suspend (List<PlaylistItem>) -> Unit
) : suspend (List<PlaylistItem>) -> Unit {
    override suspend fun invoke(batch: List<PlaylistItem>) {
        // Empty batches set no flag and skip onPageLoaded. The flag is set before the callback.
        if (batch.isNotEmpty()) {
            // The caller's flag stays true once set, because nothing here resets it.
            anyItems.element = true
            onPageLoaded(batch)
        }
    }
}
