/*
 * Stores the group, or null, in the receiver state's value.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun MutableState<String?>.writeActionGroup(group: String?) { value = group }
