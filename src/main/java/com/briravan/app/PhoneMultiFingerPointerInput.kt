/*
 * Counts the fingers held during each gesture and remembers the peak. Once the peak reaches three,
 * all remaining events of that gesture are consumed. When every finger lifts after a peak of
 * exactly three, the PIN unlock dialog opens with a sound, but only when hidden content is enabled
 * and still locked.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.phoneMultiFingerPointerInput(
    premiumFeatureAccess: Boolean,
    context: Context,
    hiddenContentEnabled: MutableState<Boolean>,
    hiddenContentUnlocked: MutableState<Boolean>,
    pinDialogMode: MutableState<PhoenixPinMode?>
) {
    awaitPointerEventScope {
        var activeFingerCount = 0
        var maxFingerCount = 0
        while (true) {
            val event = awaitPointerEvent()
            val pressedCount = event.changes.count { it.pressed }
            if (pressedCount > 0) {
                activeFingerCount = pressedCount
                // Keeping the peak means a gesture that reached four fingers never unlocks, even
                // if the fingers lift one by one through three.
                maxFingerCount = maxOf(maxFingerCount, pressedCount)
                // Gestures with three or more fingers are consumed here.
                if (maxFingerCount >= 3) event.changes.forEach { it.consume() }
            } else if (activeFingerCount > 0) {
                // The unlock also needs premiumFeatureAccess, and it is skipped while any PIN
                // dialog is already showing.
                if (maxFingerCount == 3 && premiumFeatureAccess && hiddenContentEnabled.value && !hiddenContentUnlocked.value && pinDialogMode.value == null) {
                    pinDialogMode.value = PhoenixPinMode.UNLOCK
                    PhoenixSoundEffects.playInsideNavigation(context)
                }
                // Reset both counters so that the next gesture starts from zero.
                activeFingerCount = 0
                maxFingerCount = 0
            }
        }
    }
}
