/*
 * Callback that clears the selected action group, then asks the owner to hide this group under the
 * given category.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class HideCategoryAction(
    private val onRequestHideCategory: (PlaylistCategory, String) -> Unit,
    private val hideCategoryType: PlaylistCategory?,
    private val group: String,
    private val actionGroup: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        actionGroup.value = null
        // hideCategoryType must be non-null here, or !! throws after actionGroup is already
        // cleared.
        onRequestHideCategory(hideCategoryType!!, group)
    }
}
