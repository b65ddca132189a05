package com.briravan.app

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's root: the home with its sections, or the Downloads route, under the key and touch
 * handlers that work on every screen.
 */
@Composable
internal fun BriraVanApp() {
    val context = LocalContext.current
    val isTelevision = remember {
        (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION
    }
    val mainRoute = remember { mutableStateOf(PhoenixMainRoute.HOME) }
    val selectedTab = remember { mutableIntStateOf(0) }
    val selectedStream = remember { mutableStateOf<PlaylistItem?>(null) }
    val hiddenContentEnabled = remember { mutableStateOf(false) }
    val hiddenContentUnlocked = remember { mutableStateOf(false) }
    val pinDialogMode = remember { mutableStateOf<PhoenixPinMode?>(null) }
    val licenseEntitlement = remember { mutableStateOf<WiLicenseEntitlement?>(null) }
    val premiumFeatureAccess = licenseEntitlement.value?.premiumActive == true
    val lastNavigationInputMs = remember { AtomicLong(0L) }
    val globalOkSoundPressed = remember { BooleanArray(1) }
    val hideChordState = remember { BooleanArray(3) }

    val openDownloads = { mainRoute.value = PhoenixMainRoute.DOWNLOADS }
    val sections = listOf(
        PhoenixHomeSection("live", PhoenixCategoryIconType.LIVE_TV, "Live TV", Color(0xFF1E88E5), false, {}),
        PhoenixHomeSection("movies", PhoenixCategoryIconType.MOVIES, "Movies", Color(0xFFFB8C00), false, {}),
        PhoenixHomeSection("series", PhoenixCategoryIconType.SERIES, "Series", Color(0xFF8E24AA), false, {}),
        PhoenixHomeSection("sports", PhoenixCategoryIconType.SPORTS, "Sports", Color(0xFF43A047), false, {}, premiumOnly = true),
        PhoenixHomeSection("kids", PhoenixCategoryIconType.KIDS, "Kids", Color(0xFFFDD835), false, {}, premiumOnly = true),
        PhoenixHomeSection("documentary", PhoenixCategoryIconType.DOCUMENTARY, "Documentary", Color(0xFF00897B), false, {}, premiumOnly = true),
        PhoenixHomeSection("anime", PhoenixCategoryIconType.ANIME, "Anime", Color(0xFFEC407A), false, {}, premiumOnly = true)
    )

    var rootModifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .onPreviewKeyEvent(
            TelevisionKeyHandler(
                isTelevision, lastNavigationInputMs, context, globalOkSoundPressed, premiumFeatureAccess, hideChordState,
                selectedTab, selectedStream, hiddenContentEnabled, hiddenContentUnlocked, pinDialogMode
            )
        )
        .pointerInput(Unit) { globalTouchSoundPointerInput(context) }
    if (!isTelevision) {
        rootModifier = rootModifier.pointerInput(premiumFeatureAccess) {
            phoneMultiFingerPointerInput(premiumFeatureAccess, context, hiddenContentEnabled, hiddenContentUnlocked, pinDialogMode)
        }
    }
    Box(rootModifier) {
        when (mainRoute.value) {
            PhoenixMainRoute.HOME -> if (isTelevision) {
                val entries = sections.map {
                    PhoenixTvDashboardEntry(it.key, it.title, it.accent, it.onOpen, sectionIcon = it.icon, premiumOnly = it.premiumOnly, requiresPlaylist = true, loaded = it.loaded)
                } + PhoenixTvDashboardEntry("downloads", "Downloads", Color(0xFFB0BEC5), openDownloads, actionIcon = Icons.Default.Download)
                PhoenixTvDashboard(entries)
            } else {
                PhoenixHomeScreen(sections + PhoenixHomeSection("downloads", PhoenixCategoryIconType.DOWNLOADS, "Downloads", Color(0xFFB0BEC5), true, openDownloads))
            }
            PhoenixMainRoute.DOWNLOADS -> PhoenixDownloadsScreen(onBack = { mainRoute.value = PhoenixMainRoute.HOME })
        }
    }
}
