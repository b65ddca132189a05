/*
 * Clears the action group first, then starts a move for the bound group, in that order.
 */
package com.briravan.app

internal class StartMoveAction(
    private val onActionGroupChanged: (String?) -> Unit,
    private val onStartMove: (String) -> Unit,
    private val group: String
) : () -> Unit {
    override fun invoke() {
        onActionGroupChanged(null)
        onStartMove(group)
    }
}
