/*
 * Handles a click on a category. On a phone with a category already picked for moving, it drops
 * the picked category at the clicked position and ends the move. Otherwise it selects the clicked
 * category, resets the special filter to "ALL", and returns the item list to the top with focus on
 * its first item.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GroupSelectedAction(
    private val group: String,
    private val phoneDevice: Boolean,
    private val movableGroups: List<String>,
    private val onSelectedGroupChanged: (String) -> Unit,
    private val navigationScope: CoroutineScope,
    private val actionGroup: MutableState<String?>,
    private val movingGroup: MutableState<String?>,
    private val transientCategoryOrder: MutableState<List<String>?>,
    private val categoryOrderKey: String,
    private val isTvDevice: Boolean,
    private val context: Context,
    private val firstCategoryFocus: FocusRequester,
    private val specialFilter: MutableState<String>,
    private val listState: LazyListState,
    private val firstItemFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        // An open action menu for another category is closed; one for the clicked category stays.
        if (actionGroup.readActionGroup() != group) {
            actionGroup.writeActionGroup(null)
        }
        val pickedForMove = movingGroup.readMovingGroup()
        if (phoneDevice && pickedForMove != null) {
            // A category is being moved on a phone: tapping another category drops it at that position.
            val currentOrder = transientCategoryOrder.readTransientCategoryOrder() ?: movableGroups
            // Example: order [A,B,C,D], moving A onto C gives source 0, target 2; removing A
            // leaves [B,C,D], and inserting at 1 gives [B,A,C,D], so the picked category lands
            // just before the tapped one.
            val sourceIndex = currentOrder.indexOf(pickedForMove)
            val targetIndex = currentOrder.indexOf(group)
            // A name missing from the order, or a tap on the picked category itself, leaves the
            // order unchanged, but the move is still finished below.
            if (sourceIndex >= 0 && targetIndex >= 0 && sourceIndex != targetIndex) {
                val reordered = currentOrder.toMutableList()
                val picked = reordered.removeAt(sourceIndex)
                // Indices after the removed entry shift down by one.
                val insertAt = if (sourceIndex < targetIndex) targetIndex - 1 else targetIndex
                // The clamp keeps the insert index within the shortened list.
                reordered.add(insertAt.coerceIn(0, reordered.size), picked)
                transientCategoryOrder.writeTransientCategoryOrder(reordered)
            }
            // The selection follows the moved category, not the one that was tapped.
            onSelectedGroupChanged(pickedForMove)
            finishCategoryMove(
                categoryOrderKey = categoryOrderKey,
                isTvDevice = isTvDevice,
                navigationScope = navigationScope,
                transientCategoryOrder = transientCategoryOrder,
                context = context,
                movingGroup = movingGroup,
                actionGroup = actionGroup,
                firstCategoryFocus = firstCategoryFocus
            )
        } else {
            specialFilter.writeSpecialFilter("ALL")
            onSelectedGroupChanged(group)
            // Scroll back to the top, give the list a frame to settle, then focus its first item.
            navigationScope.launch {
                // Both steps are wrapped in runCatching, so a failed scroll or focus request does
                // not abort the launched coroutine.
                runCatching { listState.scrollToItem(0) }
                delay(8)
                runCatching { firstItemFocus.requestFocus() }
            }
        }
    }
}
