/*
 * Builds the smart sections, then stores them inside coroutineScope, which returns only after
 * anything launched on that scope has finished.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.coroutineScope

/**
 * Builds every smart section from the base catalogs in one pass and stores them.
 */
internal suspend fun phoenixWarmPreparedSmartCaches(context: Context) {
    val prepared = preparePhoenixSmartSections(context)
    coroutineScope { persistSmartRefreshSnapshot(this, context, prepared) }
}
