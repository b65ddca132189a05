/*
 * Starts one coroutine on the IO dispatcher for each category pair, then suspends until every
 * catalog refresh has finished and returns their results in input order. Each pair's second value
 * becomes the refresh type, and all four callbacks are shared by the concurrent jobs.
 */
package com.briravan.app

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun loadBaseCatalogs(
    scope: CoroutineScope,
    categories: List<Pair<PlaylistCategory, String>>,
    context: Context,
    credentials: XtreamCredentials,
    onCategoryCompleted: suspend (String) -> Unit,
    onCategoryItems: suspend (String, Int) -> Unit,
    onProgress: suspend (String, Long) -> Unit,
    onTotal: suspend (String, Long) -> Unit
) = categories.map { (category, progressKey) ->
    scope.async(Dispatchers.IO) {
        // The callbacks can run at the same time on different IO threads, and awaitAll rethrows
        // the first failure from any refresh.
        refreshCategoryCatalog(
            context = context,
            category = category,
            type = progressKey,
            activeCredentials = credentials,
            onCategoryCompleted = onCategoryCompleted,
            onCategoryItems = onCategoryItems,
            onProgress = onProgress,
            onTotal = onTotal
        )
    }
}.awaitAll()
