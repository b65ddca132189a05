package com.briravan.app

private class HideCategoryAction(
    private val onActionGroupChanged: (String?) -> Unit,
    private val onRequestHideCategory: (PlaylistCategory, String) -> Unit,
    private val hideCategoryType: PlaylistCategory?,
    private val group: String
) : () -> Unit {
    override fun invoke() {
        onActionGroupChanged(null)
        // Throws NullPointerException if hideCategoryType is null, after the group was already
        // cleared.
        onRequestHideCategory(hideCategoryType!!, group)
    }
}
