/*
 * Draws the settings overlay as one scrolling column: a PIN entry whose label and mode depend on
 * whether hidden content is on, one row per language, and a green DONE box. Three effects steer
 * focus. On entry the column scrolls to the top and the PIN entry takes focus, and
 * PhoenixReturnFocus brings focus back to that entry after the dialog. A counter handed to
 * LanguageSelectAction moves focus to DONE.
 */
package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Settings: the hidden-content PIN (set up, or turn off) and the language; DONE closes, and takes
 * focus after a language is chosen.
 */
@Composable
internal fun PhoenixSettingsScreen(
    state: PhoenixAppState,
    language: WiWordsLanguage,
    onLanguageSelected: (String) -> Unit,
    onClose: () -> Unit
) {
    val scroll = rememberScrollState()
    val doneFocus = remember { FocusRequester() }
    val firstEntry = remember { FocusRequester() }
    // Starts at 0 and is handed to each language row's click action; every change of its value
    // restarts the effect keyed on it below.
    val focusDoneAfterLanguage = remember { mutableIntStateOf(0) }
    // Focus flag for the PIN entry alone; FocusStateHandler keeps it, and the entry's red border
    // reads it.
    val settingsFocused = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        scrollSettingsToTop(scroll)
        // runCatching absorbs the exception requestFocus throws when the requester is not attached
        // yet, so the screen still opens.
        runCatching { firstEntry.requestFocus() }
    }
    // The PIN taken, focus goes back to its entry.
    PhoenixReturnFocus(state.pinDialogMode.value != null, firstEntry)
    LaunchedEffect(focusDoneAfterLanguage.intValue) {
        // The > 0 guard skips the first run at the initial 0, so DONE is focused only after the
        // counter has changed.
        if (focusDoneAfterLanguage.intValue > 0) requestDoneFocusAfterDelay(doneFocus)
    }
    Column(
        Modifier
            .phoenixOverlay(onClose)
            .verticalScroll(scroll)
            .padding(24.dp)
    ) {
        Text("Settings", color = Color.White, fontSize = 22.sp)
        Text("Hidden content", color = PhoenixMuted, modifier = Modifier.padding(top = 12.dp))
        // The label and the mode are chosen together: with hidden content on, the entry turns it
        // off; otherwise it sets up a PIN.
        val pinEntry = if (state.hiddenContentEnabled.value) "Turn off hidden content" to PhoenixPinMode.DISABLE
        else "Set up a PIN for hidden content" to PhoenixPinMode.SETUP
        // Clicking only records the mode in state.pinDialogMode, and that non-null value is what
        // PhoenixReturnFocus watches.
        Text(
            pinEntry.first,
            Modifier.fillMaxWidth().focusRequester(firstEntry).onFocusChanged(FocusStateHandler(settingsFocused))
                .border(1.dp, if (settingsFocused.value) PhoenixRed else Color.Transparent)
                .clickable { state.pinDialogMode.value = pinEntry.second }.padding(10.dp),
            color = Color.White
        )
        Text("Language", color = PhoenixMuted, modifier = Modifier.padding(top = 12.dp))
        // The current language is found by comparing codes, not names, and gets a filled dot;
        // every other row gets an empty one.
        phoenixLanguages.forEach { entry ->
            Text(
                (if (entry.code == language.code) "● " else "○ ") + entry.nativeName,
                Modifier.fillMaxWidth().phoenixFocusFrame()
                    .clickable(onClick = LanguageSelectAction(onLanguageSelected, entry.code, focusDoneAfterLanguage))
                        .padding(10.dp),
                color = Color.White
            )
        }
        // The focus frame sits 3 dp outside the green fill, and a click runs the same onClose that
        // the overlay is given.
        Box(
            Modifier.padding(top = 12.dp).phoenixFocusFrame().padding(3.dp).size(120.dp, 40.dp)
                .background(PhoenixConfirmGreen).focusRequester(doneFocus).clickable(onClick = onClose)
        ) {
            ComposableSingletons.doneLabelContent()
        }
    }
}
