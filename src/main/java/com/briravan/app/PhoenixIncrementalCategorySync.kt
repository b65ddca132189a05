package com.briravan.app

import java.util.concurrent.Semaphore

/** Ensures only one category sync job runs at a time. */
internal object PhoenixIncrementalCategorySync {
    /**
     * One permit, and not reentrant: a holder that acquires again blocks itself.
     */
    val oneJob = Semaphore(1)
}
