/*
 * Handles a PIN entered for the hidden-content feature and returns whether the submission
 * succeeded, with the result depending on the mode. SETUP stores the PIN and turns the feature on
 * but leaves it locked. UNLOCK verifies the PIN and may queue the last hidden category for
 * reopening. HIDE_CATEGORY verifies the PIN and then toggles one hidden key. DISABLE verifies the
 * PIN and then wipes the flag, the keys and the PIN. Each change is written both to the passed
 * Compose state and to persistent storage through the phoenix helpers.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal fun BoxScope.submitHiddenContentPin(
    mode: PhoenixPinMode,
    context: Context,
    hiddenContentEnabled: MutableState<Boolean>,
    hiddenContentUnlocked: MutableState<Boolean>,
    selectedTab: MutableIntState,
    pendingUnlockTarget: MutableState<Pair<PlaylistCategory, String>?>,
    pendingHiddenCategory: MutableState<Pair<PlaylistCategory, String>?>,
    pendingHiddenItem: MutableState<PlaylistItem?>,
    hiddenContentKeys: MutableState<Set<String>>,
    pin: String
) = when (mode) {
    // Setup does no verification and returns true, so a newly enabled feature starts out locked
    // until an UNLOCK succeeds.
    PhoenixPinMode.SETUP -> {
        savePhoenixHiddenContentPin(context, pin)
        hiddenContentEnabled.value = true
        hiddenContentUnlocked.value = false
        savePhoenixHiddenContentEnabled(context, true)
        true
    }
    PhoenixPinMode.UNLOCK -> {
        // Any exception thrown during verification turns into false, so the caller sees it as a
        // wrong PIN.
        val ok = runCatching { verifyPhoenixHiddenContentPin(context, pin) }.getOrDefault(false)
        if (ok) {
            hiddenContentUnlocked.value = true
            loadPhoenixLastHiddenTarget(context)?.let { (category, playlistName) ->
                // Tab index that shows this category
                val tabIndex = when (category) {
                    PlaylistCategory.LIVE -> 1
                    PlaylistCategory.MOVIES -> 2
                    PlaylistCategory.SERIES -> 3
                }
                // The target is queued only when its tab is already selected; for example, a saved
                // MOVIES target with selectedTab 2 sets pendingUnlockTarget, but with selectedTab
                // 1 nothing is queued.
                if (selectedTab.intValue == tabIndex) {
                    pendingUnlockTarget.value = category to playlistName
                }
            }
        }
        ok
    }
    PhoenixPinMode.HIDE_CATEGORY -> {
        val categoryTarget = pendingHiddenCategory.value
        val itemTarget = pendingHiddenItem.value
        // As for UNLOCK, a throw from verification counts as a wrong PIN.
        val ok = runCatching { verifyPhoenixHiddenContentPin(context, pin) }.getOrDefault(false)
        if (ok && (categoryTarget != null || itemTarget != null)) {
            val next = hiddenContentKeys.value.toMutableSet()
            // Toggles the key: an already hidden target becomes visible again.
            if (itemTarget != null) {
                val key = phoenixHiddenItemKey(itemTarget)
                if (next.add(key)) Unit else next.remove(key)
            } else if (categoryTarget != null) {
                val key = phoenixHiddenCategoryKey(categoryTarget.first, categoryTarget.second)
                val added = next.add(key)
                if (!added) next.remove(key)
                // The last hidden target is saved only when a category becomes hidden, not when it
                // is unhidden.
                if (added) {
                    savePhoenixLastHiddenTarget(context, categoryTarget.first, categoryTarget.second)
                }
            }
            // A new set is assigned rather than the old one being mutated, so the state object
            // registers the change before it is persisted.
            hiddenContentKeys.value = next
            savePhoenixHiddenContentKeys(context, next)
        }
        // Succeeds when the PIN is right and a target was pending.
        ok && (categoryTarget != null || itemTarget != null)
    }
    PhoenixPinMode.DISABLE -> {
        // Unlike UNLOCK and HIDE_CATEGORY, this mode has no runCatching, so a verification
        // exception reaches the caller.
        val ok = verifyPhoenixHiddenContentPin(context, pin)
        if (ok) {
            hiddenContentEnabled.value = false
            hiddenContentUnlocked.value = false
            hiddenContentKeys.value = emptySet()
            savePhoenixHiddenContentEnabled(context, false)
            savePhoenixHiddenContentKeys(context, emptySet())
            clearPhoenixHiddenContentPin(context)
        }
        ok
    }
}
