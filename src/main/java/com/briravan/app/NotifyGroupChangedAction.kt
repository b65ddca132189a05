package com.briravan.app

/**
 * Passes the captured group, never null, to onActionGroupChanged when invoked.
 */
private class NotifyGroupChangedAction(
    private val onActionGroupChanged: (String?) -> Unit,
    private val group: String
) : () -> Unit {
    override fun invoke() {
        onActionGroupChanged(group)
    }
}
