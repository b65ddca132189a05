/*
 * Writes the token directly; showPlayerControls later compares against this value.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

internal fun writeControlInteractionToken(state: MutableIntState, token: Int) { state.intValue = token }
