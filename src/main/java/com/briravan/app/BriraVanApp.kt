/*
 * Builds the app's root composable around one remembered PhoenixAppState that every screen, effect
 * and callback reads and writes. On first composition it loads stored settings and cached playlist
 * names, then the backend's list, and reads or downloads the catalog if none is on disk. Catalog
 * refreshes run one at a time through runCatalogRefresh, and only one section loads at a time,
 * gated by loadingCategory. The route and tab choose the home, section or Downloads screen, and
 * the player, settings and dialogs are drawn after it in the same Box so they sit on top.
 */
package com.briravan.app

import android.content.res.Configuration
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's root: the home with its playlists and sections, or the Downloads route, under the key
 * and touch handlers that work on every screen, with the playlist and licence dialogs above.
 */
@Composable
internal fun BriraVanApp() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Computed once from the UI mode type bits and kept by remember, so it holds the value read
    // when this composable entered composition.
    val isTelevision = remember {
        (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION
    }
    // The single state holder for the whole app; it lives as long as this composable stays in
    // composition.
    val state = remember { PhoenixAppState() }
    // These are plain mutable holders that never trigger recomposition; the key and touch handlers
    // below read and change them between events, and hideChordState gives that handler three
    // slots.
    val lastNavigationInputMs = remember { AtomicLong(0L) }
    val globalOkSoundPressed = remember { BooleanArray(1) }
    val hideChordState = remember { BooleanArray(3) }
    // Read during composition, so the premium gate lambdas and the effect keys below use this
    // composition's value.
    val premiumFeatureAccess = state.premiumFeatureAccess

    // Reads or downloads the active playlist's catalog with its progress; a failure goes back to the
    // previous playlist. A playlist chosen while one runs is read or downloaded once it has ended.
    val catalogRefreshRunning = remember { BooleanArray(1) }
    // One slot for the previous-playlist name to use when the running refresh ends.
    val pendingCatalogRefresh = remember { arrayOfNulls<String>(1) }
    fun runCatalogRefresh(previousPlaylistName: String) {
        // Only the first waiting name is kept; later calls during a run add nothing. The waiting
        // run gets the same state holders, so it works on whichever playlist is active when it
        // starts. Example: A is active, choosing B starts a run with A, choosing C during it
        // queues B.
        if (catalogRefreshRunning[0]) {
            if (pendingCatalogRefresh[0] == null) pendingCatalogRefresh[0] = previousPlaylistName
            return
        }
        catalogRefreshRunning[0] = true
        scope.launch {
            refreshPhoenixCatalog(
                context, state.categoryDownloadedBytes, state.categoryDownloadedTotals, state.categoryDownloadedItems,
                state.categoryProgress, previousPlaylistName, state.playlistItems, state.activePlaylistName,
                state.cachedCategories, state.refreshing, state.refreshSuccess, state.refreshError, state.refreshStage,
                state.refreshDownloadedBytes, state.refreshDownloadedItems, state.playlistNames, state.playlistExpiry
            )
            // The flag is cleared before the queued run starts; otherwise that call would only
            // queue itself again.
            catalogRefreshRunning[0] = false
            pendingCatalogRefresh[0]?.let { pendingCatalogRefresh[0] = null; runCatalogRefresh(it) }
        }
    }
    // Refreshes only when a playlist is active and no local categories are found on disk, so a
    // cached catalog is not downloaded again; the disk read runs on IO.
    fun refreshCatalogIfMissing(previousPlaylistName: String) {
        scope.launch {
            if (state.activePlaylistName.value.isNotBlank() &&
                withContext(Dispatchers.IO) { loadLocalCategories(context) }.isEmpty()
            ) {
                runCatalogRefresh(previousPlaylistName)
            }
        }
    }
    // A smart section is built from the base catalogs; sports brings live up to date first.
    fun openSmartSection(key: String, tab: Int) {
        // loadingCategory works as a one-at-a-time gate: taps while any section loads are ignored.
        // Nothing here sets it back to null; the load call is given the holder.
        if (state.loadingCategory.value != null) return
        state.loadingCategory.value = key
        scope.launch {
            if (key == "sports") {
                state.liveSportsUpdating.value = true
                // A failed live update is swallowed, so the sports section still opens from
                // whatever catalog is already there.
                runCatching {
                    liveAndSportsRefresh(
                        context, state.categoryProgress, state.activePlaylistName, state.playlistItems,
                        state.liveSportsUpdating
                    )
                }
            }
            categoryReadyLoad(
                context, key, state.categoryDownloadedItems, state.categoryProgress, tab, state.playlistItems,
                state.selectedTab, state.openedPremiumSections, state.loadingCategory
            )
        }
    }
    fun openSection(category: PlaylistCategory, key: String, tab: Int) {
        if (state.loadingCategory.value != null) return
        state.loadingCategory.value = key
        // Each entry gets a new number, and the loader receives both this entry's number and the
        // live counter, so a newer entry can be told apart from this one.
        val generation = ++state.sectionEntryGeneration.intValue
        // Measured with elapsedRealtime, so wall-clock changes do not affect the load's timing.
        val startedAt = SystemClock.elapsedRealtime()
        scope.launch {
            loadPlaylistCategory(
                category, context, key, generation, state.categoryDownloadedItems, state.categoryProgress, isTelevision,
                startedAt, tab, state.sectionEntryGeneration, state.cachedCategories, state.activePlaylistName,
                state.playlistItems, state.playlistNames, state.selectedTab, state.movieGroupListState,
                state.movieListState, state.seriesGroupListState, state.seriesListState, state.loadingCategory
            )
            // Lists scroll to the start only if the user is still on this tab once loading ends.
            // Example: opening Movies (tab 2) and going back to tab 0 leaves the lists where they
            // were.
            if (state.selectedTab.intValue == tab) {
                scrollCategoryToStart(
                    key, state.liveGroupListState, state.liveListState, state.movieGroupListState, state.movieListState,
                    state.seriesGroupListState, state.seriesListState, state.sportsGroupListState,
                    state.sportsListState, state.liveKidsGroupListState, state.liveKidsListState,
                    state.kidsGroupListState, state.kidsListState, state.animeGroupListState, state.animeListState
                )
            }
        }
    }

    // The cached names show at once; the backend's answer replaces them when it comes.
    LaunchedEffect(Unit) {
        // Runs once when the composable enters composition.
        PhoenixColdStartPreloader.start(context)
        PhoenixDownloadManager.initialize(context)
        // A missing stored language falls back to "en".
        state.languageCode.value = phoenixPreferences(context).getString("language", "en") ?: "en"
        // The stored favourites are read at the start, so their marks show before any toggle.
        PhoenixFavoritesMemory.values = phoenixPreferences(context).getStringSet("favorites", emptySet()).orEmpty()
        PhoenixFavoritesMemory.loaded = true
        state.hiddenContentEnabled.value = loadPhoenixHiddenContentEnabled(context)
        state.hiddenContentKeys.value = loadPhoenixHiddenContentKeys(context)
        state.playlistNames.value = loadPhoenixPlaylistNamesCache(context)
        state.playlistExpiry.value = loadPhoenixPlaylistExpiry(context)
        state.activePlaylistName.value = loadWiActivePlaylistName(context)
        // The cache namespace is set only after the active name is read, and the cached categories
        // are then read for that same name.
        setPhoenixActivePlaylistCacheNamespace(context, state.activePlaylistName.value)
        state.cachedCategories.value = loadPhoenixCustomerLoadedCategories(context, state.activePlaylistName.value)
        // If the backend list cannot be loaded, the effect stops here: the cached names stay, and
        // no catalog refresh is started.
        val loaded = PhoenixPlaylistsLoader(context).load() ?: return@LaunchedEffect
        // Duplicates are removed and at most three names are kept.
        state.playlistNames.value = loaded.first.distinct().take(3)
        // The match ignores case. If the stored active playlist is no longer listed, the first
        // listed one is selected, or an empty name when the list is empty.
        if (state.playlistNames.value.none { it.equals(state.activePlaylistName.value, ignoreCase = true) }) {
            phoenixSelectPlaylist(context, state, state.playlistNames.value.firstOrNull().orEmpty())
        } else {
            state.playlistExpiry.value = loaded.third
        }
        savePhoenixPlaylistNamesCache(context, state.playlistNames.value)
        savePhoenixPlaylistExpiry(context, state.playlistExpiry.value)
        // The active name is passed as the previous one, since no playlist switch happened here.
        refreshCatalogIfMissing(state.activePlaylistName.value)
    }
    LaunchedEffect(state.playlistNames.value) {
        // The transfer entry screen is active exactly when there are no playlists; it is
        // recomputed whenever the list changes.
        state.transferEntryScreenActive.value = state.playlistNames.value.isEmpty()
    }
    // With premium, the smart sections are prepared from the catalog in the background.
    LaunchedEffect(premiumFeatureAccess, state.cachedCategories.value) {
        // Runs again when premium access or the cached categories change; a failed preparation is
        // ignored.
        if (premiumFeatureAccess && state.cachedCategories.value.isNotEmpty()) {
            runCatching { withContext(Dispatchers.IO) { PhoenixSmartPreparationCoordinator.prepare(context) } }
        }
    }

    // Each resume applies a phone's pending playlist change and checks the licence; leaving the app
    // stops a fullscreen stream and its player unless picture-in-picture goes on with it.
    DisposableEffect(context) {
        val activity = context as? ComponentActivity
        // Without an activity there is no lifecycle to observe, so the effect only returns an
        // empty disposal.
        if (activity == null) {
            EmptyDisposableEffect()
        } else {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP && !PhoenixPipState.allowed.get()) {
                    PhoenixPipState.stopNonPipFullscreenNow()
                    state.selectedStream.value = null
                }
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Launched on the composable's scope, so the work is cancelled if BriraVanApp
                    // leaves composition.
                    scope.launch {
                        runPhoenixObserverTasks(
                            context, state.transferCheckInProgress, state.lastTransferCheckElapsedMs,
                            state.playlistNames, state.activePlaylistName, state.playlistExpiry, state.selectedTab,
                            state.selectedStream, state.selectedDetailsItem, state.selectedSeries,
                            state.livePreviewItem, state.sportsPreviewItem, state.liveKidsPreviewItem,
                            state.playerQueue, state.selectedDownloadTask, state.browseReturnState, state.playlistItems,
                            state.mainRoute, state.cachedCategories, state.showPlaylistTransferDialog,
                            state.playlistTransferStatus, state.licenseCheckInProgress, state.licenseEntitlement
                        )
                    }
                }
            }
            activity.lifecycle.addObserver(observer)
            // The last expression is the effect's disposal result, built from the activity and the
            // observer that was just added.
            ObserverRemovalEffect(activity, observer)
        }
    }

    val onRefresh: () -> Unit = {
        if (!state.refreshing.value) {
            state.refreshing.value = true
            state.refreshError.value = null
            state.refreshSuccess.value = false
            scope.launch {
                refreshPlaylists(
                    context, state.transferCheckInProgress, state.lastTransferCheckElapsedMs, state.playlistNames,
                    state.activePlaylistName, state.playlistExpiry, state.selectedTab, state.selectedStream,
                    state.selectedDetailsItem, state.selectedSeries, state.livePreviewItem, state.sportsPreviewItem,
                    state.liveKidsPreviewItem, state.playerQueue, state.selectedDownloadTask, state.browseReturnState,
                    state.playlistItems, state.mainRoute, state.cachedCategories, state.showPlaylistTransferDialog,
                    state.playlistTransferStatus, state.licenseCheckInProgress, state.licenseEntitlement,
                    state.refreshError, state.refreshSuccess, state.refreshing
                )
            }
        }
    }
    // A composable slot passed to both the TV dashboard and the phone home, so the playlist
    // controls are the same on both.
    val playlistRow: @Composable () -> Unit = {
        PhoenixPlaylistRow(
            state,
            onSelect = {
                val previous = state.activePlaylistName.value
                phoenixSelectPlaylist(context, state, it)
                // The playlist change drops the previous playlist's memory caches, then reads or
                // downloads this one's catalog.
                runCatalogRefresh(previous)
            },
            onRefresh = onRefresh,
            onAddViaQr = { state.showPlaylistTransferDialog.value = true },
            onActivate = { state.showActivationDialog.value = true },
            onSettings = { state.showSettings.value = true }
        )
    }

    // Only the route changes; the section and tab state stay as they were for the return to HOME.
    val openDownloads = { state.mainRoute.value = PhoenixMainRoute.DOWNLOADS }
    // Premium-only sections are tried up to the licence: without premium they only say so.
    fun premiumGate(title: String, open: () -> Unit): () -> Unit = {
        if (premiumFeatureAccess) open() else state.premiumNotice.value = "$title needs PREMIUM. Use ACTIVATE / UPLOAD."
    }
    // Rebuilt on every composition. The base sections count as loaded when their category is in
    // cachedCategories, while smart sections always pass false. Their tab numbers 1 to 7 match the
    // screen choice below.
    val sections = listOf(
        PhoenixHomeSection(
            "live", PhoenixCategoryIconType.LIVE_TV, "Live TV", Color(0xFF1E88E5),
            PlaylistCategory.LIVE in state.cachedCategories.value, { openSection(PlaylistCategory.LIVE, "live", 1) }
        ),
        PhoenixHomeSection(
            "movies", PhoenixCategoryIconType.MOVIES, "Movies", Color(0xFFFB8C00),
            PlaylistCategory.MOVIES in state.cachedCategories.value,
            { openSection(PlaylistCategory.MOVIES, "movies", 2) }
        ),
        PhoenixHomeSection(
            "series", PhoenixCategoryIconType.SERIES, "Series", Color(0xFF8E24AA),
            PlaylistCategory.SERIES in state.cachedCategories.value,
            { openSection(PlaylistCategory.SERIES, "series", 3) }
        ),
        PhoenixHomeSection(
            "sports", PhoenixCategoryIconType.SPORTS, "Sports", Color(0xFF43A047), false,
            premiumGate("Sports") { openSmartSection("sports", 4) }, premiumOnly = true
        ),
        PhoenixHomeSection(
            "kids", PhoenixCategoryIconType.KIDS, "Kids", Color(0xFFFDD835), false,
            premiumGate("Kids") { openSmartSection("kids", 5) }, premiumOnly = true
        ),
        PhoenixHomeSection(
            "documentary", PhoenixCategoryIconType.DOCUMENTARY, "Documentary", Color(0xFF00897B), false,
            premiumGate("Documentary") { openSmartSection("documentary", 6) }, premiumOnly = true
        ),
        PhoenixHomeSection(
            "anime", PhoenixCategoryIconType.ANIME, "Anime", Color(0xFFEC407A), false,
            premiumGate("Anime") { openSmartSection("anime", 7) }, premiumOnly = true
        )
    )

    // The key handler runs in the preview phase, before focused children see the event, and the
    // touch-sound input is on every screen.
    var rootModifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .onPreviewKeyEvent(
            TelevisionKeyHandler(
                isTelevision, lastNavigationInputMs, context, globalOkSoundPressed, premiumFeatureAccess,
                hideChordState, state.selectedTab, state.selectedStream, state.hiddenContentEnabled,
                state.hiddenContentUnlocked, state.pinDialogMode
            )
        )
        .pointerInput(Unit) { globalTouchSoundPointerInput(context) }
    // Multi-finger input is added only on phones, and it is keyed on premium access so the gesture
    // handler restarts when access changes.
    if (!isTelevision) {
        rootModifier = rootModifier.pointerInput(premiumFeatureAccess) {
            phoneMultiFingerPointerInput(
                premiumFeatureAccess, context, state.hiddenContentEnabled, state.hiddenContentUnlocked,
                state.pinDialogMode
            )
        }
    }
    // An unknown stored code falls back to the first language in the list.
    val language = phoenixLanguages.firstOrNull { it.code == state.languageCode.value } ?: phoenixLanguages.first()
    CompositionLocalProvider(LocalPhoenixLanguage provides language) {
        Box(rootModifier) {
            // Tabs 1 to 7 are section screens; 0 or any other value shows the home.
            val sectionTab = state.selectedTab.intValue
            when (state.mainRoute.value) {
                PhoenixMainRoute.HOME -> if (sectionTab in 1..7) {
                    // Each tab gets a title and its group and item list states. For tabs 4 to 7,
                    // the category is the most frequent one among the items: 60 live and 40 movie
                    // items give LIVE, and no items give MOVIES.
                    val (title, lists) = when (sectionTab) {
                        1 -> "Live TV" to (state.liveGroupListState to state.liveListState)
                        2 -> "Movies" to (state.movieGroupListState to state.movieListState)
                        3 -> "Series" to (state.seriesGroupListState to state.seriesListState)
                        4 -> "Sports" to (state.sportsGroupListState to state.sportsListState)
                        5 -> "Kids" to (state.kidsGroupListState to state.kidsListState)
                        6 -> "Documentary" to (state.liveKidsGroupListState to state.liveKidsListState)
                        else -> "Anime" to (state.animeGroupListState to state.animeListState)
                    }
                    // Smart sections list the base category most of their items come from.
                    val category = if (sectionTab <= 3) PlaylistCategory.entries[sectionTab - 1]
                    else state.playlistItems.value.groupingBy { it.category }.eachCount().maxByOrNull { it.value }?.key
                        ?: PlaylistCategory.MOVIES
                    // smartKey is null for tabs 1 to 3, because getOrNull receives a negative
                    // index; tab 4 gives "sports" and tab 7 gives "anime".
                    PhoenixSectionScreen(
                        state, category, title, state.playlistItems.value, lists.first, lists.second, isTelevision,
                        smartKey = listOf("sports", "kids", "documentary", "anime").getOrNull(sectionTab - 4),
                        onBack = { state.selectedTab.intValue = 0 },
                        onPlayItem = { item ->
                            // The queue leaves out the titles that the locked list leaves out.
                            val hidden = if (state.hiddenContentLocked) state.hiddenContentKeys.value else emptySet()
                            state.playerQueue.value = state.playlistItems.value.filter {
                                // The queue is the played item's category and group, with hidden
                                // keys filtered out only while hidden content is locked.
                                it.category == item.category && it.groupTitle == item.groupTitle &&
                                    phoenixHiddenItemKey(it) !in hidden
                            }
                            state.selectedStream.value = item
                        }
                    )
                } else if (isTelevision) {
                    // The TV dashboard shows every section as needing a playlist, and Downloads is
                    // appended with just an action icon.
                    val entries = sections.map {
                        PhoenixTvDashboardEntry(
                            it.key, it.title, it.accent, it.onOpen, sectionIcon = it.icon, premiumOnly = it.premiumOnly,
                            requiresPlaylist = true, loadingKey = it.key, loaded = it.loaded
                        )
                    } + PhoenixTvDashboardEntry(
                        "downloads", "Downloads", Color(0xFFB0BEC5), openDownloads, actionIcon = Icons.Default.Download
                    )
                    PhoenixTvDashboard(
                        entries, playlistRow, state.premiumNotice.value, state.loadingCategory.value,
                        state.activePlaylistName.value.isNotBlank()
                    )
                } else {
                    // On phones Downloads is an ordinary section that is never marked loaded.
                    PhoenixHomeScreen(
                        sections + PhoenixHomeSection(
                            "downloads", PhoenixCategoryIconType.DOWNLOADS, "Downloads", Color(0xFFB0BEC5), false,
                            openDownloads
                        ),
                        playlistRow,
                        state.premiumNotice.value,
                        state.loadingCategory.value,
                        state.activePlaylistName.value.isNotBlank()
                    )
                }
                // The Downloads screen is told whether a stream is currently open.
                PhoenixMainRoute.DOWNLOADS -> PhoenixDownloadsScreen(
                    isTelevision,
                    state.selectedStream.value != null,
                    onPlay = { task ->
                        PhoenixDownloadManager.playFile(task)?.let { path ->
                            // The file plays under the catalog item's key, and Last watch keeps the
                            // catalog's stream, which still plays once the file is deleted.
                            val catalogItem = PlaylistItem(
                                task.title, task.url, task.category, task.groupTitle, task.logoUrl,
                                streamId = task.url.substringAfterLast('/').substringBefore('.'),
                                seriesId = task.seriesId
                            )
                            // A failed Last watch save is ignored, so playback still starts.
                            runCatching { savePhoenixLastWatch(context, catalogItem) }
                            // A downloaded file plays alone, so there is no queue to move through.
                            state.playerQueue.value = emptyList()
                            // The copy keeps the catalog item's fields and swaps only the stream
                            // url for the local path.
                            state.selectedStream.value = catalogItem.copy(streamUrl = path)
                        }
                    },
                    onBack = { state.mainRoute.value = PhoenixMainRoute.HOME }
                )
            }
            // Drawn after the route content, so the player covers the home or Downloads screen.
            state.selectedStream.value?.let { stream ->
                PhoenixPlayerScreen(
                    state, stream, isTelevision,
                    onBack = { state.selectedStream.value = null },
                    onOpenDownloads = {
                        state.selectedStream.value = null
                        state.selectedTab.intValue = 0
                        state.mainRoute.value = PhoenixMainRoute.DOWNLOADS
                    }
                )
            }
            if (state.showSettings.value) {
                PhoenixSettingsScreen(
                    state, language,
                    onLanguageSelected = { code ->
                        state.languageCode.value = code
                        phoenixPreferences(context).edit().putString("language", code).apply()
                    },
                    onClose = { state.showSettings.value = false }
                )
            }
            // Dialogs come last, so they appear above the player and the settings.
            state.pinDialogMode.value?.let { PhoenixPinDialog(state, it) }
            if (state.showPlaylistTransferDialog.value) PhoenixPlaylistTransferDialog(state)
            if (state.showActivationDialog.value) {
                PhoenixActivationDialog(onClose = { state.showActivationDialog.value = false })
            }
        }
    }
}
