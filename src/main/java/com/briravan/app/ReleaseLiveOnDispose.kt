/*
 * On dispose, releases the current live player only if the section state reads LIVE at that
 * moment.
 */
package com.briravan.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ReleaseLiveOnDispose(
    private val mediaSection: MutableState<PlaylistCategory>
) : DisposableEffectResult {
    override fun dispose() {
        if (mediaSection.value == PlaylistCategory.LIVE) {
            PhoenixLivePlayerHandoff.releaseCurrentNow()
        }
    }
}
