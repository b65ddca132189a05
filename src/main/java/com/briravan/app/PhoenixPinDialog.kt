/*
 * Shows a PIN pad whose entry submitHiddenContentPin checks for the given mode. An accepted PIN
 * closes the dialog; a rejected one shows Wrong PIN and clears the entry. Every way out (the
 * overlay's Back, the close glyph and an accepted PIN) runs the same close, which clears the
 * dialog mode and both pending hidden targets together, so no target outlives the dialog.
 */
package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The PIN pad for setting up, unlocking, hiding and disabling hidden content.
 */
@Composable
internal fun PhoenixPinDialog(state: PhoenixAppState, mode: PhoenixPinMode) {
    val context = LocalContext.current
    // Keyed on mode, so switching mode starts with an empty PIN and no error. The error flag
    // otherwise stays raised until the mode changes, because nothing else resets it.
    val pin = remember(mode) { mutableStateOf("") }
    val wrong = remember(mode) { mutableStateOf(false) }
    val firstDigit = remember { FocusRequester() }
    val close = {
        state.pinDialogMode.value = null; state.pendingHiddenCategory.value = null; state.pendingHiddenItem.value = null
    }
    Box(
        Modifier.phoenixOverlay(close),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.size(36.dp).phoenixFocusFrame().clickable(onClick = close)) {
                ComposableSingletons.closeGlyphContent()
            }
            Text(
                when (mode) {
                    PhoenixPinMode.SETUP -> "Choose a PIN for hidden content"
                    PhoenixPinMode.UNLOCK -> "Enter the PIN to show hidden content"
                    PhoenixPinMode.HIDE_CATEGORY -> "Enter the PIN to hide or show this"
                    PhoenixPinMode.DISABLE -> "Enter the PIN to turn hidden content off"
                },
                color = Color.White
            )
            // Masks the entry, one bullet per digit: a PIN of 3 digits shows as •••.
            Text("•".repeat(pin.value.length).ifEmpty { " " }, color = Color.White, fontSize = 24.sp)
            if (wrong.value) Text("Wrong PIN", color = PhoenixRed)
            // The keys run 1 to 9 and then 0. Each press appends a digit, and presses past 8
            // digits are ignored. Key 1 carries the requester used for the first focus.
            FlowRow(Modifier.width(240.dp)) {
                (1..9).plus(0).forEach { digit ->
                    TextButton(
                        onClick = { if (pin.value.length < 8) pin.value += digit },
                        modifier = Modifier.phoenixFocusFrame()
                            .then(if (digit == 1) Modifier.focusRequester(firstDigit) else Modifier)
                    ) { Text("$digit", fontSize = 20.sp) }
                }
            }
            Box(
                Modifier.phoenixFocusFrame().padding(3.dp).size(120.dp, 40.dp).background(PhoenixConfirmGreen)
                    .clickable {
                        val accepted = with(this@Box) {
                            // Receives the mode, the typed pin and every state holder an accepted
                            // PIN may change, and returns whether the PIN was accepted.
                            submitHiddenContentPin(
                                mode, context, state.hiddenContentEnabled, state.hiddenContentUnlocked,
                                state.selectedTab, state.pendingUnlockTarget, state.pendingHiddenCategory,
                                state.pendingHiddenItem, state.hiddenContentKeys, pin.value
                            )
                        }
                        // A rejection empties the entry so the next attempt starts fresh.
                        if (accepted) close() else { wrong.value = true; pin.value = "" }
                    }.padding(4.dp)
            ) { ComposableSingletons.okButtonContent() }
        }
    }
    // Focuses key 1 whenever the mode changes. runCatching absorbs the exception requestFocus
    // throws while the requester is not yet attached.
    LaunchedEffect(mode) { runCatching { firstDigit.requestFocus() } }
}
