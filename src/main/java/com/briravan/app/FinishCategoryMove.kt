/*
 * Saves the order left by a group move to preferences and clears the move state.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Keeps the moved order under its key, so the groups come back in it after a restart, and ends
 * the move; on TV the first group takes focus again.
 */
internal fun finishCategoryMove(
    categoryOrderKey: String,
    isTvDevice: Boolean,
    navigationScope: CoroutineScope,
    transientCategoryOrder: MutableState<List<String>?>,
    context: Context,
    movingGroup: MutableState<String?>,
    actionGroup: MutableState<String?>,
    firstCategoryFocus: FocusRequester
) {
    // Only a non-null order is saved, as a JSON array of group names; apply writes it in the
    // background.
    transientCategoryOrder.value?.let { order ->
        phoenixPreferences(context).edit().putString(categoryOrderKey, JSONArray(order).toString()).apply()
    }
    // Both selections are cleared even when no order was saved.
    movingGroup.value = null
    actionGroup.value = null
    // The refocus runs in a coroutine on the given scope, and only on TV.
    if (isTvDevice) navigationScope.launch { refocusFirstCategory(firstCategoryFocus) }
}
