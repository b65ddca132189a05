/*
 * Supplies a DisposableEffect result whose dispose step does nothing.
 */
package com.briravan.app

import androidx.compose.runtime.DisposableEffectResult

internal class EmptyDisposableEffect : DisposableEffectResult {
    override fun dispose() = Unit
}
