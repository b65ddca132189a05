/*
 * Only while a refresh stage is set, draws a text line and a 240 dp bar for each of live, movies
 * and series, read from the app state's per-key maps.
 */
package com.briravan.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.width

/**
 * The catalog download while it runs: per section, the items so far, the bytes of the total and
 * the progress.
 */
@Composable
internal fun PhoenixCatalogProgress(state: PhoenixAppState) {
    Column {
        if (state.refreshStage.value != null) {
            Text("Downloading catalog…", color = Color.White)
            // A key absent from any map reads as zero, so a section not yet started shows 0 items,
            // 0 KB and 0%.
            listOf("live" to "Live TV", "movies" to "Movies", "series" to "Series").forEach { (key, title) ->
                val bytes = state.categoryDownloadedBytes[key] ?: 0L
                val total = state.categoryDownloadedTotals[key] ?: 0L
                val progress = state.categoryProgress[key] ?: 0f
                // The total shows only once positive, and both divisions truncate: 3145728 of
                // 10485760 bytes at progress 0.456 reads "3072 KB of 10240 KB (45%)".
                Text(
                    "$title: ${state.categoryDownloadedItems[key] ?: 0} items, ${bytes / 1024} KB" +
                        (if (total > 0L) " of ${total / 1024} KB" else "") + " (${(progress * 100).toInt()}%)",
                    color = PhoenixMuted
                )
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.width(240.dp))
            }
        }
    }
}
