/*
 * Turns Compose key events into sound effects and a left-plus-right chord that opens the unlock
 * PIN dialog. Memory of presses across calls lives in caller-owned arrays, the AtomicLong and
 * Compose states. The handler returns true only on the key down that completes the chord, and
 * false otherwise.
 */
package com.briravan.app

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import java.util.concurrent.atomic.AtomicLong

internal class TelevisionKeyHandler(
    private val isTelevision: Boolean,
    private val lastNavigationInputMs: AtomicLong,
    private val context: Context,
    private val globalOkSoundPressed: BooleanArray,
    private val premiumFeatureAccess: Boolean,
    // [0] left held, [1] right held, [2] chord already handled
    private val hideChordState: BooleanArray,
    private val selectedTabState: MutableIntState,
    private val selectedStreamState: MutableState<PlaylistItem?>,
    private val hiddenContentEnabledState: MutableState<Boolean>,
    private val hiddenContentUnlockedState: MutableState<Boolean>,
    private val pinDialogModeState: MutableState<PhoenixPinMode?>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return with(event) {
            if (isTelevision) {
                // Only arrow key downs on a television record the time and play a sound.
                if (type == KeyEventType.KeyDown && key in setOf(
                        Key.DirectionUp,
                        Key.DirectionDown,
                        Key.DirectionLeft,
                        Key.DirectionRight
                    )
                ) {
                    lastNavigationInputMs.set(SystemClock.elapsedRealtime())
                    // Tab 0 with no selected stream plays the home sound. Any other tab or an open
                    // stream plays the inside sound.
                    if (selectedTabState.intValue == 0 && selectedStreamState.value == null) {
                        PhoenixSoundEffects.playHomeNavigation(context)
                    } else {
                        PhoenixSoundEffects.playInsideNavigation(context)
                    }
                }
            }

            // Unlike the arrow sounds, the confirm sound is not limited to televisions.
            if (key in setOf(Key.DirectionCenter, Key.Enter)) {
                if (type == KeyEventType.KeyDown) {
                    // Slot 0 stays set until key up, so held OK repeats play the confirm sound
                    // once.
                    if (!globalOkSoundPressed[0]) {
                        globalOkSoundPressed[0] = true
                        PhoenixSoundEffects.playHomeConfirm(context)
                    }
                } else if (type == KeyEventType.KeyUp) {
                    globalOkSoundPressed[0] = false
                }
            }

            // Holding left and right together asks for the PIN to unlock hidden content
            val hiddenContentChordEnabled = premiumFeatureAccess && hiddenContentEnabledState.value
            // Arrow keys reach this point after their navigation sound, so one key down can both
            // play a sound and complete the chord.
            if (hiddenContentChordEnabled && key in setOf(Key.DirectionLeft, Key.DirectionRight)) {
                when (type) {
                    KeyEventType.KeyDown -> {
                        if (key == Key.DirectionLeft) hideChordState[0] = true
                        if (key == Key.DirectionRight) hideChordState[1] = true
                        // Example: left down sets slot 0 and right down sets slot 1. With slot 2
                        // clear, the chord fires once and sets slot 2, so repeats while both keys
                        // are held do nothing more.
                        if (hideChordState[0] && hideChordState[1] && !hideChordState[2]) {
                            hideChordState[2] = true
                            // The dialog opens only while content is locked and no PIN dialog is
                            // showing. The event is consumed either way.
                            if (!hiddenContentUnlockedState.value && pinDialogModeState.value == null) {
                                pinDialogModeState.value = PhoenixPinMode.UNLOCK
                            }
                            return true
                        }
                    }
                    KeyEventType.KeyUp -> {
                        if (key == Key.DirectionLeft) hideChordState[0] = false
                        if (key == Key.DirectionRight) hideChordState[1] = false
                        // Slot 2 clears only once both keys are up, so re-pressing one key while
                        // the other is held does not refire.
                        if (!hideChordState[0] && !hideChordState[1]) {
                            hideChordState[2] = false
                        }
                    }
                }
            }

            false
        }
    }
}
