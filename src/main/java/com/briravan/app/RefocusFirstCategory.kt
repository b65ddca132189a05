/*
 * Waits 8 ms, then requests focus on the first category and ignores any failure.
 */
package com.briravan.app

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun refocusFirstCategory(firstCategoryFocus: FocusRequester) {
                delay(8)
                runCatching { firstCategoryFocus.requestFocus() }
            }
