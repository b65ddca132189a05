/*
 * Marks that at least one item arrived and forwards the page, but skips an empty page entirely.
 */
package com.briravan.app

import kotlin.jvm.internal.Ref

suspend fun appendNonEmptyPage(
    page: List<PlaylistItem>,
    anyItems: Ref.BooleanRef,
    onPageLoaded: suspend (List<PlaylistItem>) -> Unit,
) {
    if (page.isNotEmpty()) {
        anyItems.element = true
        onPageLoaded(page)
    }
}
