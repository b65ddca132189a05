/*
 * Stores whether a refresh is running in the Compose boolean state.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixRefreshing(refreshing: MutableState<Boolean>, value: Boolean) { refreshing.value = value }
