/*
 * Callback that starts moving a group. It clears the action group, sets movableGroups as the
 * transient category order and marks this group as moving.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class SelectMovingGroup(
    private val movableGroups: List<String>,
    private val group: String,
    private val onSelectedGroupChanged: (String) -> Unit,
    private val actionGroup: MutableState<String?>,
    private val transientCategoryOrder: MutableState<List<String>?>,
    private val movingGroup: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        actionGroup.value = null
        transientCategoryOrder.value = movableGroups
        movingGroup.value = group
        // The callback runs last, after all three states already hold their new values.
        onSelectedGroupChanged(group)
    }
}
