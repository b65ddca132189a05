/*
 * Replaces the whole set of ids awaiting delete confirmation.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeConfirmDeleteIds(state: MutableState<Set<String>>, ids: Set<String>) { state.value = ids }
