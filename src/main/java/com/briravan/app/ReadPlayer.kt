/*
 * Returns the ExoPlayer that is held, or null while no player is set.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal fun readPlayer(state: MutableState<ExoPlayer?>) = state.value
