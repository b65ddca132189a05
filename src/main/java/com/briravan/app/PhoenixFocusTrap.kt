package com.briravan.app

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.focusProperties

/**
 * Keeps the remote's arrows among the controls inside until this part of the screen leaves; a
 * dialog opened above it still takes focus.
 */
internal fun Modifier.phoenixFocusTrap(): Modifier =
    focusProperties { onExit = { if (requestedFocusDirection != FocusDirection.Enter) cancelFocusChange() } }
        .focusGroup()
