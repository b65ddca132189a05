/*
 * Stores the order list; the state itself can also hold null.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun MutableState<List<String>?>.writeTransientCategoryOrder(order: List<String>) { value = order }
