/*
 * Holds one process-wide AtomicBoolean that starts false, so threads can read and change it
 * without a lock.
 */
package com.briravan.app

import java.util.concurrent.atomic.AtomicBoolean

internal object PhoenixRemoteProbeGuard {
    val busy = AtomicBoolean(false)
}
