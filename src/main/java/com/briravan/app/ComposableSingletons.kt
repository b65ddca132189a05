/*
 * Holds composable lambdas that capture no per-call state as properties of one object, so every
 * caller reuses the same instance: the app root, its themed wrapper, and small fixed button
 * labels, icons and glyphs. themedApp calls PhoenixTheme with appContent, so composing it composes
 * BriraVanApp inside that theme. Most entries render hard-coded English text, while
 * moveLabelContent and doneLabelContent look their text up through LocalPhoenixLanguage at
 * composition time. Every entry is a val, so they share no mutable state and need no call order.
 */
package com.briravan.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Compose content lambdas that capture nothing, held as single shared
 * instances instead of being created anew at each call site.
 */
object ComposableSingletons {
    val appContent: @Composable () -> Unit = {
        BriraVanApp()
    }

    /**
     * Passes the appContent lambda itself, not its result, so BriraVanApp is composed as the
     * content that PhoenixTheme receives.
     */
    val themedApp: @Composable () -> Unit = {
        PhoenixTheme(appContent)
    }

    /**
     * The RowScope receiver matches the content type of Material 3 Button and TextButton, so
     * labels typed this way can be passed straight to them.
     */
    val deleteButtonLabel: @Composable RowScope.() -> Unit = {
        Text("DELETE", color = PhoenixRed, fontWeight = FontWeight.Black)
    }

    val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text("CANCEL", color = Color.White) }

    val deleteWarningText: @Composable () -> Unit = {
        Text("This will permanently remove the selected downloaded files from this device.", color = PhoenixMuted)
    }

    val playButtonContent: @Composable () -> Unit = {
        Row(Modifier.padding(vertical = 12.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // A null content description leaves the icon out of accessibility text, since the PLAY
            // label beside it already names the action.
            Icon(Icons.Default.PlayArrow, null, Modifier.size(22.dp), tint = Color.Black)
            Spacer(Modifier.width(5.dp))
            Text("PLAY", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Black)
        }
    }

    val deleteRowContent: @Composable () -> Unit = {
        Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Same layout as the play button at smaller sizes; the icon again has no description
            // because the DELETE text follows it.
            Icon(Icons.Default.Delete, null, Modifier.size(15.dp), tint = Color.White)
            Spacer(Modifier.width(4.dp))
            Text("DELETE", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Black)
        }
    }

    val okButtonContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("OK", color = Color.Black, fontWeight = FontWeight.Black)
        }
    }

    val activateUploadContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("ACTIVATE / UPLOAD", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
        }
    }

    val activateContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("ACTIVATE", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Black)
        }
    }

    val uploadContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("UPLOAD", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Black)
        }
    }

    val premiumBadge: @Composable () -> Unit = {
        Text(
            "PREMIUM",
            Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color(0xFFFFD700),
            fontSize = 8.sp,
            fontWeight = FontWeight.Black
        )
    }

    val closeIconContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Icon(Icons.Default.ArrowBack, "Close", tint = Color.White)
        }
    }

    val moveLabelContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Unlike the literal labels, this text comes from phoenixUiText with the key "move" on
            // LocalPhoenixLanguage.current, read when the lambda is composed.
            Text(LocalPhoenixLanguage.current.phoenixUiText("move"), color = PhoenixConfirmGreen, fontSize = 7.sp, fontWeight = FontWeight.Black)
        }
    }

    /**
     * No colour or weight is set, so the text takes its style from the surrounding button's
     * content defaults.
     */
    val closeButtonLabel: @Composable RowScope.() -> Unit = { Text("CLOSE") }

    val addViaQrLabel: @Composable RowScope.() -> Unit = { Text("ADD VIA QR", fontWeight = FontWeight.Bold) }

    /**
     * The -10 and +10 labels are fixed text, and the step they trigger comes from the caller's
     * click handler.
     */
    val minusTenLabel: @Composable () -> Unit = {
        Text("-10", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Previous and Next carry content descriptions because these icons stand alone with no text
     * beside them.
     */
    val previousIcon: @Composable () -> Unit = {
        Icon(Icons.Default.SkipPrevious, "Previous", tint = Color.White)
    }

    val nextIcon: @Composable () -> Unit = {
        Icon(Icons.Default.SkipNext, "Next", tint = Color.White)
    }

    val plusTenLabel: @Composable () -> Unit = {
        Text("+10", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    val closeGlyphContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The multiplication-sign glyph is drawn at 24 sp here, while closeGlyphLabel below
            // draws it at 18 sp without the centering Box.
            Text("×", color = Color.White, fontSize = 24.sp)
        }
    }

    val doneLabelContent: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Same lookup as moveLabelContent, here with the key "done", so the label follows the
            // current language value.
            Text(
                LocalPhoenixLanguage.current.phoenixUiText("done"),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
        }
    }

    val closeGlyphLabel: @Composable () -> Unit = {
        Text("×", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
