/*
 * Composes a section: a title bar, a left column with search above the group rail, and a right
 * column holding the group menu, the move bar and the items. The shown list comes from one source
 * by priority: a non-blank search, then Recently Added, Last watch, the chosen group, else all
 * items; while hidden content is locked it is then filtered by hidden keys. Rail rows are two or
 * three filter rows followed by the groups, so railCursor minus filterRowCount is a group index. A
 * held OK opens the group menu, and Move reorders groups through transientOrder until finishMove.
 */
package com.briravan.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A section: the side search and the group rail (special filters, then the groups in their kept
 * order, with the group menu and moving), and the items of the chosen group, filter or search.
 * Back returns home.
 */
@Composable
internal fun PhoenixSectionScreen(
    state: PhoenixAppState,
    category: PlaylistCategory,
    title: String,
    items: List<PlaylistItem>,
    groupListState: LazyListState,
    listState: LazyListState,
    isTelevision: Boolean,
    onBack: () -> Unit,
    onPlayItem: (PlaylistItem) -> Unit,
    smartKey: String? = null
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once per items list; it supplies groups, itemsByGroup and groupCounts.
    val index = remember(items) { warmPhoenixSectionIndex(items) }
    // Includes the cache namespace and category, so each section keeps its own group order.
    val orderKey = "category_order_${PHOENIX_ACTIVE_CACHE_NAMESPACE}_${category.name}"
    // The in-progress order while a group moves; null means the stored order.
    val transientOrder = remember(items) { mutableStateOf<List<String>?>(null) }
    // While hidden content is locked, hidden groups and items are left out.
    val hiddenLocked = state.hiddenContentLocked
    val hiddenKeys = state.hiddenContentKeys.value
    // The stored order loads once per items list; hidden groups drop out only while locked.
    val groups = (transientOrder.value ?: remember(items) { loadPhoenixCategoryOrder(context, orderKey, index.groups) })
        .filterNot { hiddenLocked && phoenixHiddenCategoryKey(category, it) in hiddenKeys }
    val selectedGroup = remember(items) { mutableStateOf<String?>(null) }
    // A selected group that is hidden now shows as ALL.
    val shownGroup = selectedGroup.value?.takeIf { it in groups }
    // Holds the rail's literal filter labels: ALL, Recently Added or Last watch.
    val specialFilter = remember(items) { mutableStateOf("ALL") }
    // Filled by the non-smart Recently Added refresh; null shows an empty list.
    val latestOverride = remember(items) { mutableStateOf<List<PlaylistItem>?>(null) }
    // Drives the Updating… label and is handed to every refresh helper.
    val updatingLatest = remember { mutableStateOf(false) }
    // A smart section's Recently Added row keeps its newest movies and series apart.
    val latestMovies = remember(items) { mutableStateOf<List<PlaylistItem>>(emptyList()) }
    val latestSeries = remember(items) { mutableStateOf<List<PlaylistItem>>(emptyList()) }
    // Group picks for the two smart Recently Added lists, handed to the refresh helpers.
    val movieGroup = remember(items) { mutableStateOf("ALL") }
    val seriesGroup = remember(items) { mutableStateOf("ALL") }
    // The group whose menu is open; null hides the menu row.
    val actionGroup = remember { mutableStateOf<String?>(null) }
    // The group being moved; while set, Right from the rail goes to DONE and the rail cursor
    // places it.
    val movingGroup = remember { mutableStateOf<String?>(null) }
    val query = remember { mutableStateOf("") }
    val railCursor = remember(items) { mutableIntStateOf(0) }
    val okDownAt = remember { mutableLongStateOf(0L) }
    val doneFocus = remember { FocusRequester() }
    val longTriggered = remember { mutableStateOf(false) }
    // Set when a held OK opens the menu, and passed to the rail key handler with okDownAt and
    // longTriggered.
    val waitingForOpeningOkRelease = remember { mutableStateOf(false) }
    val railFocus = remember { FocusRequester() }
    val searchFocus = remember { FocusRequester() }
    val itemsFocus = remember { FocusRequester() }
    val actionFocus = remember { FocusRequester() }
    // Also keyed on the selected stream, so it reloads when playback starts or ends.
    val lastWatch = remember(
        items, state.selectedStream.value
    ) { loadPhoenixLastWatch(context, category).map { it.item } }
    val showLastWatch = lastWatch.isNotEmpty()
    // Two filter rows, or three with Last watch; past these each row is a group, e.g. cursor 5
    // with Last watch is groups[2].
    val filterRowCount = if (showLastWatch) 3 else 2

    val unfiltered = when {
        // Search ignores group and filter, and passes the category only when this is not a smart
        // section.
        query.value.isNotBlank() -> phoenixSectionSearchIndex(items).search(
            items, query.value, category.takeIf { smartKey == null }, smartKey, 200
        )
        specialFilter.value == "Recently Added"
            && smartKey != null -> if (category == PlaylistCategory.MOVIES) latestMovies.value else latestSeries.value
        // Until a refresh fills it, latestOverride is null and the list is empty.
        specialFilter.value == "Recently Added" -> latestOverride.value.orEmpty()
        specialFilter.value == "Last watch" -> lastWatch
        // An unknown group gives an empty list.
        shownGroup != null -> index.itemsByGroup[shownGroup].orEmpty()
        else -> items
    }
    // While locked, items drop out if hidden by their own key or by their group, with a blank
    // group counted as Other.
    val shown = if (!hiddenLocked) unfiltered else unfiltered.filterNot {
        phoenixHiddenItemKey(it) in hiddenKeys || phoenixHiddenCategoryKey(
            category, it.groupTitle.trim().ifBlank { "Other" }
        ) in hiddenKeys
    }
    // Moves the rail cursor onto the group's row; an unknown group's index -1 is coerced to the
    // first group row.
    val onSelectedGroupChanged: (String) -> Unit = { group ->
        selectedGroup.value = group
        railCursor.intValue = filterRowCount + groups.indexOf(group).coerceAtLeast(0)
    }
    // Every filter change clears the group first, so the source choice above falls through to the
    // filter.
    val onSpecialFilterChanged: (String?) -> Unit = { filter ->
        selectedGroup.value = null
        if (filter == "Recently Added" && smartKey != null) {
            // Smart sections switch to the filter at once and show their latest lists while the
            // refresh fills them.
            updatingLatest.value = true
            specialFilter.value = "Recently Added"
            // A failed refresh keeps the list that is shown.
            scope.launch {
                runCatching {
                    if (smartKey == "anime") {
                        refreshLatestAnimeSection(
                            category, context, latestMovies, movieGroup, latestSeries, seriesGroup, updatingLatest
                        )
                    } else {
                        refreshLatestSection(
                            context, category, smartKey, latestMovies, movieGroup, latestSeries, seriesGroup,
                            updatingLatest
                        )
                    }
                }
            }
        } else if (filter == "Recently Added") {
            // Here specialFilter is not set directly; it is handed to refreshLatestOverride.
            updatingLatest.value = true
            scope.launch {
                runCatching { refreshLatestOverride(context, category, latestOverride, specialFilter, updatingLatest) }
            }
        } else {
            // Null means ALL.
            specialFilter.value = filter ?: "ALL"
        }
    }
    // Rebuilt on each composition with the current state holders.
    val finishMove = FinishCategoryMoveAction(
        orderKey, isTelevision, scope, transientOrder, context, movingGroup, actionGroup, railFocus
    )
    // Built anew per selection with the current groups and order.
    fun groupSelected(group: String) = GroupSelectedAction(
        group, !isTelevision, groups, onSelectedGroupChanged, scope, actionGroup, movingGroup, transientOrder, orderKey,
        isTelevision, context, railFocus, specialFilter, listState, itemsFocus
    )
    // On TV, OK while moving ends the move; a phone's tap drops the moving group there.
    val onSelectGroup: (String) -> Unit =
        { group -> if (movingGroup.value != null && isTelevision) finishMove() else groupSelected(group)() }

    // On TV a held OK opens the group menu for the group under the cursor.
    LaunchedEffect(okDownAt.longValue) {
        // A filter row gives a negative index, so getOrNull returns null and no menu opens.
        val pressedAt = okDownAt.longValue
        val group = groups.getOrNull(railCursor.intValue - filterRowCount)
        // Nothing opens while a group moves or no press is pending.
        if (pressedAt == 0L || group == null || movingGroup.value != null) return@LaunchedEffect
        delay(1_500)
        // A new press or release changes okDownAt and cancels this run before it gets here.
        if (okDownAt.longValue == pressedAt) {
            // Marks this press as a long one for the rail key handler.
            longTriggered.value = true
            waitingForOpeningOkRelease.value = true
            SelectActionGroup(group, actionGroup)()
        }
    }
    // While a group moves on TV, it follows the rail's cursor.
    LaunchedEffect(railCursor.intValue, movingGroup.value) {
        val moving = movingGroup.value ?: return@LaunchedEffect
        val order = (transientOrder.value ?: groups).filterNot { it == moving }.toMutableList()
        // Reinserts the group at the cursor's group index, clamped: cursor 4 with 2 filter rows
        // puts it third, and a filter row puts it first.
        order.add((railCursor.intValue - filterRowCount).coerceIn(0, order.size), moving)
        transientOrder.value = order
    }
    LaunchedEffect(railCursor.intValue) {
        val visible = groupListState.layoutInfo.visibleItemsInfo.map { it.index }
        // Scrolls the rail only when the cursor's index is not among the visible items; a failed
        // scroll is dropped.
        if (railCursor.intValue !in visible) runCatching { groupListState.scrollToItem(railCursor.intValue) }
    }
    // Focus starts on the rail when the section opens.
    LaunchedEffect(Unit) { requestControllerFocus(railFocus) }
    // Leaving the live section stops its preview.
    val mediaSection = remember { mutableStateOf(category) }
    // ReleaseLiveOnDispose gets the category this screen opened with when the screen leaves
    // composition.
    DisposableEffect(Unit) { ReleaseLiveOnDispose(mediaSection) }

    Column(
        Modifier
            .fillMaxSize()
            // Back closes the group menu first.
            .phoenixBackKey {
                // With the menu open, Back runs FocusFirstCategoryAction instead of leaving.
                if (actionGroup.value != null) FocusFirstCategoryAction(scope, actionGroup, railFocus)() else onBack()
            }
            .padding(16.dp)
    ) {
        Row {
            // A tap calls onBack directly, even while the menu is open.
            Box(Modifier.size(40.dp).clickable(onClick = onBack)) { ComposableSingletons.closeIconContent() }
            Text(title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
            // Shown while either Recently Added refresh runs.
            if (updatingLatest.value) Text("  Updating…", color = PhoenixMuted)
        }
        Row {
            // The side column is wider on TV.
            Box(Modifier.width(if (isTelevision) 220.dp else 140.dp)) {
                // Left from the rail goes to the side search while no menu or move is open.
                Column(Modifier.onKeyEvent(GroupedKeyHandler(true, searchFocus, actionGroup, movingGroup, this))) {
                    // Every query change recomputes shown at once, since search outranks every
                    // filter and group.
                    BasicTextField(
                        query.value,
                        { query.value = it },
                        Modifier.fillMaxWidth().focusRequester(searchFocus).border(1.dp, PhoenixMuted).padding(6.dp),
                        textStyle = TextStyle(color = Color.White),
                        cursorBrush = SolidColor(Color.White),
                        singleLine = true,
                        decorationBox = { field ->
                            if (query.value.isEmpty()) Text("Search", color = PhoenixMuted)
                            field()
                        }
                    )
                    // Rows are the filter labels then the groups, and the selected row follows
                    // shownGroup or specialFilter; the key handler gets the total row count, and
                    // its filter callback ends a move rather than filtering while one is active.
                    PhoenixGroupRail(
                        rows = listOf(
                            "ALL", "Recently Added"
                        ) + (if (showLastWatch) listOf("Last watch") else emptyList()) + groups,
                        filterRowCount = filterRowCount,
                        // While hidden content is locked, a group counts the titles that it shows.
                        counts = if (!hiddenLocked) index.groupCounts
                        else index.itemsByGroup.mapValues { (_, titles) ->
                            titles.count { phoenixHiddenItemKey(it) !in hiddenKeys }
                        },
                        selectedRow = if (shownGroup != null) filterRowCount + groups.indexOf(shownGroup)
                        else if (specialFilter.value == "Recently Added") 1
                            else if (specialFilter.value == "Last watch") 2 else 0,
                        cursor = railCursor,
                        movingGroup = movingGroup.value,
                        groupListState = groupListState,
                        // While a group moves, Right goes to DONE.
                        modifier = Modifier
                            .focusRequester(railFocus)
                            .focusProperties {
                                right = if (movingGroup.value != null) doneFocus else FocusRequester.Default
                            }
                            .onKeyEvent(
                                CategoryRailKeyHandler(
                                    scope, actionGroup.value, null, searchFocus, filterRowCount +
                                        groups.size, waitingForOpeningOkRelease,
                                    okDownAt, longTriggered, actionFocus, railCursor,
                                    { filter ->
                                        if (movingGroup.value != null) finishMove() else onSpecialFilterChanged(filter)
                                    },
                                    showLastWatch,
                                    onSelectGroup, filterRowCount, groups
                                )
                            )
                            .focusable(),
                        onFilter = { row ->
                            railCursor.intValue = row
                            onSpecialFilterChanged(listOf("ALL", "Recently Added", "Last watch")[row])
                        },
                        onGroup = { group -> SelectGroupAction(onSelectGroup, group)() },
                        onGroupLongPress = { group -> NotifyGroupChangedAction({ actionGroup.value = it }, group)() }
                    )
                }
            }
            // Right column: menu row, move bar, then the items filling the rest.
            Column(Modifier.fillMaxSize()) {
                // Present only while a group is chosen for the menu.
                actionGroup.value?.let { group ->
                    // A long name gives way, so that the controls keep their size.
                    Row(Modifier.background(Color(0xFF222222)).padding(4.dp)) {
                        Text(
                            group, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false).padding(6.dp)
                        )
                        // Move runs StartMoveAction with a setter for actionGroup and a callback
                        // that runs SelectMovingGroup and then refocuses the rail.
                        Box(
                            Modifier.phoenixFocusFrame().size(64.dp, 32.dp).focusRequester(actionFocus).border(
                                1.dp, PhoenixConfirmGreen
                            )
                                .clickable(onClick = StartMoveAction({ actionGroup.value = it }, { moving ->
                                    SelectMovingGroup(
                                        groups, moving, onSelectedGroupChanged, actionGroup, transientOrder, movingGroup
                                    )()
                                    scope.launch { refocusFirstCategory(railFocus) }
                                }, group))
                        ) { ComposableSingletons.moveLabelContent() }
                        // Shown only with hidden content enabled; it stores the category and group
                        // as pending and opens the PIN dialog in HIDE_CATEGORY mode.
                        if (state.hiddenContentEnabled.value) {
                            TextButton(
                                onClick = HideCategoryAction({ target, name ->
                                    state.pendingHiddenCategory.value = target to name
                                    state.pinDialogMode.value = PhoenixPinMode.HIDE_CATEGORY
                                }, category, group, actionGroup),
                                modifier = Modifier.phoenixFocusFrame()
                            ) { Text("HIDE", color = PhoenixRed) }
                        }
                        // On TV, close runs FocusFirstCategoryAction; on a phone,
                        // ClearGroupAndFocusAction.
                        Box(
                            Modifier.phoenixFocusFrame().size(32.dp).clickable(
                                onClick = if (isTelevision) FocusFirstCategoryAction(scope, actionGroup, railFocus)
                                else ClearGroupAndFocusAction({ actionGroup.value = it }, scope, railFocus)
                            )
                        ) { ComposableSingletons.closeGlyphContent() }
                    }
                }
                // Shown while a group moves; DONE runs finishMove and is also reached by Right
                // from the rail.
                movingGroup.value?.let { moving ->
                    Row(Modifier.padding(4.dp)) {
                        Text(
                            "Moving $moving", color = PhoenixConfirmGreen, maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false).padding(6.dp)
                        )
                        Box(
                            Modifier.phoenixFocusFrame().padding(3.dp).size(72.dp, 32.dp)
                                .background(PhoenixConfirmGreen).focusRequester(doneFocus)
                                .clickable(onClick = finishMove)
                        ) { ComposableSingletons.doneLabelContent() }
                    }
                }
                // Items get the filtered list and the rail and search focus targets they move back
                // to.
                PhoenixSectionItems(
                    state, category, shown, listState, isTelevision, itemsFocus, railFocus, searchFocus, onPlayItem
                )
            }
        }
    }
}
