/*
 * Stores the value in the Compose int state holder, notifying its readers.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

internal fun setFocusDoneAfterLanguage(state: MutableIntState, value: Int) { state.intValue = value }
