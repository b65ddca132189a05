/*
 * Tracks focus in remembered state per use site and paints the border and background from it.
 * hasFocus also lights the frame when a child holds focus, so a row stays framed while its buttons
 * are focused.
 */
package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Shows a control's focus plainly, as the dashboard tiles do: a frame in the palette's primary
 * colour over its surface variant. It goes before the control's clickable, so that it sees the
 * control's focus.
 */
internal fun Modifier.phoenixFocusFrame(): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    // Read during composition, so a theme change recolours the frame.
    val palette = MaterialTheme.colorScheme
    onFocusChanged { focused = it.isFocused || it.hasFocus }
        .border(2.dp, if (focused) palette.primary else Color.Transparent)
        .background(if (focused) palette.surfaceVariant else Color.Transparent)
}
