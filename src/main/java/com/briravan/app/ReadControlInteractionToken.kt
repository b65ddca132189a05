/*
 * Returns the token's current int value and leaves the holder unchanged.
 */
package com.briravan.app

import androidx.compose.runtime.MutableIntState

internal fun readControlInteractionToken(state: MutableIntState) = state.intValue
