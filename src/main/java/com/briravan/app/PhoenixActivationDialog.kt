/*
 * Shows an overlay with a close button and two QR codes, for the activation and upload pages tied
 * to this device's id. The codes load once when the dialog opens. While they load, empty boxes
 * hold their place, and a message appears when either code failed.
 */
package com.briravan.app

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.net.URLEncoder

/**
 * ACTIVATE / UPLOAD: the QR codes of the licence's activation page and of the playlist upload
 * page for this device, rendered by the backend.
 */
@Composable
internal fun PhoenixActivationDialog(onClose: () -> Unit) {
    val context = LocalContext.current
    // Gives the close button the first focus, so remote users start there.
    val close = remember { FocusRequester() }
    // Null while loading; afterwards a pair in which a null side marks a code that could not be
    // loaded.
    val posters = remember { mutableStateOf<Pair<Bitmap?, Bitmap?>?>(null) }
    // Keyed on Unit, so the load runs once while the dialog stays shown.
    LaunchedEffect(Unit) {
        // runCatching guards against focus being asked for before the requester is attached.
        runCatching { close.requestFocus() }
        // Trailing slashes are trimmed, so each path joins with a single slash.
        val base = phoenixBackendUrl(context).trimEnd('/')
        val deviceId = URLEncoder.encode(getPhoenixDeviceId(context), "UTF-8")
        // The lambda turns each page URL into the backend's QR image request, with the page URL
        // encoded into its data parameter.
        posters.value = loadQrPosters(
            context, "$base/activate?device_id=$deviceId", "$base/upload?device_id=$deviceId"
        ) { url ->
            "$base/api/qr?data=" + URLEncoder.encode(url, "UTF-8")
        }
    }
    Column(
        Modifier
            .phoenixOverlay(onClose)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(Modifier.size(48.dp).phoenixFocusFrame().focusRequester(close).clickable(onClick = onClose)) {
            ComposableSingletons.closeIconContent()
        }
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // Pairs each bitmap with its label content; a missing bitmap gets an empty box of the
            // same size, so the layout does not shift.
            listOf(
                posters.value?.first to ComposableSingletons.activateContent,
                posters.value?.second to ComposableSingletons.uploadContent
            )
                .forEach { (bitmap, label) ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Two codes and the space between them fit a phone's 360 dp.
                        if (bitmap != null) Image(
                            bitmap.asImageBitmap(), "QR code", Modifier.size(136.dp)
                        ) else Box(Modifier.size(136.dp))
                        Box(Modifier.size(136.dp, 32.dp)) { label() }
                    }
                }
        }
        // Shown only after loading has finished and at least one code is missing.
        if (posters.value != null && (posters.value?.first == null || posters.value?.second == null)) {
            Text("The QR codes could not be loaded.", color = PhoenixRed)
        }
    }
}
