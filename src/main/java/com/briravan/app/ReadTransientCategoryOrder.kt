/*
 * Extension that returns the category order list that is held, or null when unset.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun MutableState<List<String>?>.readTransientCategoryOrder(): List<String>? = value
