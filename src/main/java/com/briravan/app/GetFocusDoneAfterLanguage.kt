/*
 * Returns the int currently held by the given state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

internal fun getFocusDoneAfterLanguage(state: MutableIntState): Int = state.intValue
