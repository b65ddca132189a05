/*
 * Stores the error text; passing null clears the stored error.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixRefreshError(refreshError: MutableState<String?>, error: String?) { refreshError.value = error }
