/*
 * Packages everything needed to end a category move into a no-argument function object, so the
 * finishing step can be handed around as a plain callback.
 */
package com.briravan.app

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class FinishCategoryMoveAction(
    private val categoryOrderKey: String,
    private val isTvDevice: Boolean,
    private val navigationScope: CoroutineScope,
    private val transientCategoryOrder: MutableState<List<String>?>,
    private val context: Context,
    private val movingGroup: MutableState<String?>,
    private val actionGroup: MutableState<String?>,
    private val firstCategoryFocus: FocusRequester
) : () -> Unit {
    /**
     * The MutableState holders are shared objects, so each call acts on their contents at invoke
     * time, not at construction.
     */
    override fun invoke() = finishCategoryMove(
        categoryOrderKey,
        isTvDevice,
        navigationScope,
        transientCategoryOrder,
        context,
        movingGroup,
        actionGroup,
        firstCategoryFocus
    )
}
