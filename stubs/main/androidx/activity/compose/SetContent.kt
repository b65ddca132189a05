// Stand-in for AndroidX Activity Compose's setContent: composes the content in an
// ImageComposeScene the size of the window, on Dispatchers.Main, providing LocalContext. The
// activity keeps the scene for rendering and input, and the focus manager, with which the device
// moves focus on an arrow key that no one consumed, as Android's compose view does with a remote's
// D-pad, even when nothing has focus.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.Dispatchers

/**
 * Ignores parent, unlike the library's setContent, which makes it the composition's parent; no
 * view enters the window either.
 */
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val metrics = resources.displayMetrics
    composeScene?.close()
    composeScene = ImageComposeScene(
        metrics.widthPixels, metrics.heightPixels, Density(metrics.density), Dispatchers.Main
    ) {
        focusManager = LocalFocusManager.current
        CompositionLocalProvider(LocalContext provides this) { content() }
    }
}
