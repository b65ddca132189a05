/*
 * Extension that returns the nullable action group string this state holds.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun MutableState<String?>.readActionGroup(): String? = value
