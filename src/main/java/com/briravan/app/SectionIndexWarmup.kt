/*
 * Builds a section index from already loaded items by delegating directly.
 */
package com.briravan.app

internal suspend fun sectionIndexWarmup(ready: List<PlaylistItem>): PhoenixSectionIndex {
    return warmPhoenixSectionIndex(ready)
}
