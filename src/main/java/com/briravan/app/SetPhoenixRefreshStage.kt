/*
 * Stores the current refresh stage; null means no stage is set.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixRefreshStage(
    refreshStage: MutableState<PhoenixRefreshStage?>,
    stage: PhoenixRefreshStage?
) { refreshStage.value = stage }
