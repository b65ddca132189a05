/*
 * Returns the duration in milliseconds currently held as a long.
 */
package com.briravan.app

import androidx.compose.runtime.MutableLongState

internal fun readDurationMs(state: MutableLongState) = state.longValue
