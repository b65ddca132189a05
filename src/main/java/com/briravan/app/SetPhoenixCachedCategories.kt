/*
 * Replaces the whole cached category set, and readers of the state recompose.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal fun setPhoenixCachedCategories(
    cachedCategories: MutableState<Set<PlaylistCategory>>,
    categories: Set<PlaylistCategory>
) { cachedCategories.value = categories }
