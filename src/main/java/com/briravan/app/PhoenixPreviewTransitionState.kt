/*
 * Holds preview transition start bounds until read once; consuming returns them and clears the
 * slot.
 */
package com.briravan.app

import androidx.compose.ui.geometry.Rect

internal object PhoenixPreviewTransitionState {
    @Volatile
    var pendingStartBounds: Rect? = null

    fun consumePendingStartBounds(): Rect? = pendingStartBounds.also { pendingStartBounds = null }
}
