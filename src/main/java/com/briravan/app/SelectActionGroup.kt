/*
 * Callback that makes this group the current action group when invoked.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class SelectActionGroup(
    private val group: String,
    private val actionGroup: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        actionGroup.value = group
    }
}
