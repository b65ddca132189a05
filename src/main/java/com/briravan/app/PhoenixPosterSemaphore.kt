package com.briravan.app

import kotlinx.coroutines.sync.Semaphore

/**
 * At most four posters download at once, so a fast scroll does not flood the provider.
 */
internal val phoenixPosterSemaphore = Semaphore(4)
