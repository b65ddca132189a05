/*
 * A single volatile flag, visible across threads, that blocks background syncs while it is set.
 */
package com.briravan.app

/**
 * Foreground work such as playback holds background catalog syncs back while it runs.
 */
internal object PhoenixBackgroundCatalogSyncState {
    @Volatile
    var foregroundActive = false

    fun blocked(): Boolean = foregroundActive
}
