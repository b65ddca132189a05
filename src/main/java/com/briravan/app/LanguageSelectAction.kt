/*
 * A select action that reports its language item, then bumps a shared counter once per selection.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

internal class LanguageSelectAction(
    private val onLanguageSelected: (String) -> Unit,
    private val item: String,
    private val focusDoneAfterLanguage: MutableIntState
) : () -> Unit {
    override fun invoke() {
        onLanguageSelected(item)
        // Stores the value read by getFocusDoneAfterLanguage plus one, so 2 becomes 3.
        setFocusDoneAfterLanguage(
            focusDoneAfterLanguage,
            getFocusDoneAfterLanguage(focusDoneAfterLanguage) + 1
        )
    }
}
