/*
 * Shows a fixed-size dark box for an item's poster and fills it when a bitmap exists: from
 * PhoenixPosterCache at once, or else loaded on the IO dispatcher after the list's shared scroll
 * gate clears, then put in the cache.
 */
package com.briravan.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A poster, fetched once the list stops scrolling and kept in PhoenixPosterCache.
 */
@Composable
internal fun PhoenixPoster(item: PlaylistItem, isTelevision: Boolean, posterScrollGate: AtomicBoolean) {
    val context = LocalContext.current
    // Keyed on the URL, so a slot reused for another item starts from that item's cached bitmap.
    val bitmap = remember(item.logoUrl) { mutableStateOf(PhoenixPosterCache.get(item.logoUrl)) }
    LaunchedEffect(item.logoUrl) {
        if (bitmap.value != null || item.logoUrl.isBlank()) return@LaunchedEffect
        // Polls every 50 ms while the gate is set.
        while (posterScrollGate.get()) delay(50)
        // A null load leaves the box empty and caches nothing.
        bitmap.value = withContext(Dispatchers.IO) { loadPhoenixPosterBitmap(item, context, isTelevision) }
            ?.also { PhoenixPosterCache.put(item.logoUrl, it) }
    }
    val size = if (isTelevision) Modifier.size(100.dp, 150.dp) else Modifier.size(80.dp, 120.dp)
    Box(size.background(Color(0xFF1C1C1C))) {
        bitmap.value?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize()) }
    }
}
