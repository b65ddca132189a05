/*
 * Process-wide favorites set and loaded flag, volatile for cross-thread visibility.
 */
package com.briravan.app

internal object PhoenixFavoritesMemory {
    @Volatile
    var values: Set<String> = emptySet()

    @Volatile
    var loaded: Boolean = false
}
