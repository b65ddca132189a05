/*
 * No-argument callback that hands writeFocusedProgressId the shared state and this task's id.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class FocusProgressOnClick(
    private val task: PhoenixDownloadTask,
    private val focusedProgressId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        writeFocusedProgressId(focusedProgressId, task.id)
    }
}
