/*
 * Stores the refresh success flag in the Compose boolean state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixRefreshSuccess(
    refreshSuccess: MutableState<Boolean>,
    value: Boolean
) { refreshSuccess.value = value }
