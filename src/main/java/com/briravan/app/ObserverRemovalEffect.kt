/*
 * Serves as a DisposableEffect result that, once disposed, removes the given lifecycle observer
 * from the host activity's lifecycle.
 */
package com.briravan.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver

internal class ObserverRemovalEffect(
    private val hostActivity: ComponentActivity,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        hostActivity.lifecycle.removeObserver(observer)
    }
}
