/*
 * Callback that clears the selected action group and then launches a coroutine in navigationScope
 * to refocus the first category through refocusFirstCategory.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FocusFirstCategoryAction(
    private val navigationScope: CoroutineScope,
    private val actionGroup: MutableState<String?>,
    private val firstCategoryFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        actionGroup.value = null
        // Launching keeps the delay inside refocusFirstCategory from blocking the caller, so
        // invoke returns right away.
        navigationScope.launch {
            refocusFirstCategory(firstCategoryFocus)
        }
    }
}
