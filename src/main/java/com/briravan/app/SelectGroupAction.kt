/*
 * Binds a group name to the select callback as a no-argument action.
 */
package com.briravan.app

internal class SelectGroupAction(
    private val onSelectGroup: (String) -> Unit,
    private val group: String
) : () -> Unit {
    override fun invoke() {
        onSelectGroup(group)
    }
}
