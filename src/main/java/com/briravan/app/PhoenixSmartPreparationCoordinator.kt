/*
 * Lets one smart-cache warm-up run at a time; callers arriving meanwhile poll every 35 ms, then
 * return without starting another.
 */
package com.briravan.app

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

internal object PhoenixSmartPreparationCoordinator {
    private val running = AtomicBoolean(false)

    suspend fun prepare(context: Context) {
        if (running.compareAndSet(false, true)) {
            try {
                phoenixWarmPreparedSmartCaches(context.applicationContext)
            } finally {
                // Reset in finally so a failed warm-up does not leave waiters polling forever.
                running.set(false)
            }
            return
        }
        // Another caller is already preparing; wait until it finishes.
        while (running.get()) {
            delay(35L)
        }
    }
}
