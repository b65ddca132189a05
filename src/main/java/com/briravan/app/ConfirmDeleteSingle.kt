/*
 * No-argument callback that hands writeConfirmDeleteIds the shared state and a set holding only
 * this task's id.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

internal class ConfirmDeleteSingle(
    private val task: PhoenixDownloadTask,
    private val confirmDeleteIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        writeConfirmDeleteIds(confirmDeleteIds, setOf(task.id))
    }
}
