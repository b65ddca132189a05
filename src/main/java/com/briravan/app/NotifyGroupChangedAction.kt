/*
 * Wraps a group name as a no-argument action that reports that group through the callback.
 */
package com.briravan.app

internal class NotifyGroupChangedAction(
    private val onActionGroupChanged: (String?) -> Unit,
    private val group: String
) : () -> Unit {
    override fun invoke() {
        onActionGroupChanged(group)
    }
}
