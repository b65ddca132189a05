/*
 * Serialises category syncs through a shared permit that is held for the whole sync.
 */
package com.briravan.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a category sync on the IO dispatcher while it holds PhoenixIncrementalCategorySync's one
 * permit, so a second sync waits instead of writing the same category files beside the first.
 */
internal suspend fun <T> runPhoenixCategorySync(sync: suspend () -> T): T = withContext(Dispatchers.IO) {
    PhoenixIncrementalCategorySync.oneJob.acquire()
    try {
        sync()
    } finally {
        // Released in finally, so a sync that fails or is cancelled still frees the permit.
        PhoenixIncrementalCategorySync.oneJob.release()
    }
}
