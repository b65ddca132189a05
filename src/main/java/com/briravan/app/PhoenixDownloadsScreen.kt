package com.briravan.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The Downloads route; Back and the close control return home.
 */
@Composable
internal fun PhoenixDownloadsScreen(onBack: () -> Unit) {
    val close = remember { FocusRequester() }
    Column(
        Modifier
            .fillMaxSize()
            .onKeyEvent {
                val back = it.type == KeyEventType.KeyDown && (it.key == Key.Back || it.key == Key.Escape)
                if (back) onBack()
                back
            }
            .padding(24.dp)
    ) {
        TextButton(onClick = onBack, modifier = Modifier.focusRequester(close), content = ComposableSingletons.closeButtonLabel)
        Text("Downloads", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Text("No downloads yet.", color = PhoenixMuted)
    }
    LaunchedEffect(Unit) { runCatching { close.requestFocus() } }
}
