/*
 * A single app-wide counter held as Compose state, so composables reading revision recompose
 * whenever it is reassigned.
 */
package com.briravan.app

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

internal object PhoenixMediaState {
    var revision by mutableIntStateOf(0)
}
