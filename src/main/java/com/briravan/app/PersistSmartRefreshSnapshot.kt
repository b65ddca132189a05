/*
 * Saves every prepared smart section on its own IO coroutine and returns only after all saves have
 * finished.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun persistSmartRefreshSnapshot(
    scope: CoroutineScope,
    context: Context,
    prepared: LinkedHashMap<String, List<PlaylistItem>>
) {
    // The map is walked in insertion order, but the saves run concurrently, so they can finish in
    // any order.
    prepared.map { (key, items) ->
        scope.async(Dispatchers.IO) {
            persistPhoenixPreparedSmartSection(context, key, items)
        }
    }.awaitAll()
}
