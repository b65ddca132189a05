/*
 * Key handler for a grouped list that sends a Left key-down to the side search. It does this only
 * when side search is enabled and neither actionGroup nor movingGroup holds a group. Any other
 * event returns false, so other handlers still receive it.
 */
package com.briravan.app

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class GroupedKeyHandler(
    private val sideSearchEnabled: Boolean,
    private val searchFocusRequester: FocusRequester?,
    private val actionGroup: MutableState<String?>,
    private val movingGroup: MutableState<String?>,
    private val boxScope: BoxScope
) : (KeyEvent) -> Boolean {
    // Left press with no open menu or move in progress jumps to the side search and consumes the event
    override fun invoke(event: KeyEvent): Boolean {
        return event.run {
            if (
                sideSearchEnabled &&
                actionGroup.value == null &&
                movingGroup.value == null &&
                key == Key.DirectionLeft &&
                type == KeyEventType.KeyDown
            ) {
                // With a null requester the event is still consumed, so focus stays where it is.
                if (searchFocusRequester != null) {
                    // runCatching swallows any exception from requestFocus, so the handler returns
                    // true instead of throwing.
                    runCatching {
                        searchFocusRequester.requestFocus()
                    }
                }
                true
            } else {
                false
            }
        }
    }
}
