/*
 * Runs smart-section completion one at a time; a caller arriving mid-run polls every 30 ms until
 * it ends, then returns without running again. The flag is cleared in finally, so waiters are also
 * freed after a failed run.
 */
package com.briravan.app

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

private object PhoenixSmartSeriesCompletionCoordinator {
    private val running = AtomicBoolean(false)

    suspend fun complete(context: Context) {
        if (!running.compareAndSet(false, true)) {
            while (running.get()) {
                delay(30)
            }
            return
        }
        try {
            phoenixCompleteSmartSectionsFromSeries(context.applicationContext)
        } finally {
            running.set(false)
        }
    }
}
