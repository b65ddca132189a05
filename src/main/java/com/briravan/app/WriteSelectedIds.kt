/*
 * Replaces the entire selected id set rather than adding to it.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun writeSelectedIds(state: MutableState<Set<String>>, ids: Set<String>) { state.value = ids }
