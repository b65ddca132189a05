/*
 * Stops background catalog work with a CancellationException whenever the sync state reports that
 * it is blocked.
 */
package com.briravan.app

import java.util.concurrent.CancellationException

fun throwIfCatalogSyncBlocked() {
    if (PhoenixBackgroundCatalogSyncState.blocked()) {
        throw CancellationException("Wi foreground activity has priority")
    }
}
