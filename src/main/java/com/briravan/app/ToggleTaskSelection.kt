/*
 * Each call changes exactly one state: selectedIds when it is non-empty, otherwise overlayItemId.
 */
package com.briravan.app

import androidx.compose.runtime.MutableState

// In selection mode toggles the task's selection, otherwise toggles its overlay.
internal class ToggleTaskSelection(
    private val task: PhoenixDownloadTask,
    private val selectedIds: MutableState<Set<String>>,
    private val overlayItemId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (readSelectedIds(selectedIds).isNotEmpty()) {
            // Removing the last selected id empties the set, so the next call toggles the overlay
            // instead.
            writeSelectedIds(
                selectedIds,
                if (readSelectedIds(selectedIds).contains(task.id)) readSelectedIds(selectedIds) - task.id
                else readSelectedIds(selectedIds) + task.id
            )
        } else {
            // The same id closes the overlay, and any other id replaces it, so at most one is
            // open.
            writeOverlayItemId(
                overlayItemId,
                if (readOverlayItemId(overlayItemId) == task.id) null else task.id
            )
        }
    }
}
