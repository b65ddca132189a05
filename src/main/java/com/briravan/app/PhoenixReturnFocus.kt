/*
 * Requests focus on target once on each change of open from true to false.
 */
package com.briravan.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * When what [open] tells of (a dialog, an overlay or the player) closes, focus goes back to
 * [target], so that the remote keeps reaching the screen.
 */
@Composable
internal fun PhoenixReturnFocus(open: Boolean, target: FocusRequester) {
    // Holds the previous open value, so a first composition with open false requests nothing.
    val wasOpen = remember { mutableStateOf(false) }
    LaunchedEffect(open) {
        if (!open && wasOpen.value) requestControllerFocus(target)
        wasOpen.value = open
    }
}
