package com.briravan.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

// Plain reads and writes of screen state, for code that is handed the state holders.

internal fun getPhoenixPlaylistNames(playlistNames: MutableState<List<String>>): List<String> = playlistNames.value

internal fun getPhoenixPlaylistExpiry(playlistExpiry: MutableState<String>): String = playlistExpiry.value

internal fun getPhoenixActivePlaylistName(activePlaylistName: MutableState<String>): String = activePlaylistName.value

internal fun setPhoenixPlaylistNames(playlistNames: MutableState<List<String>>, names: List<String>) { playlistNames.value = names }

internal fun setPhoenixPlaylistExpiry(playlistExpiry: MutableState<String>, expiry: String) { playlistExpiry.value = expiry }

internal fun setPhoenixActivePlaylistName(activePlaylistName: MutableState<String>, name: String) { activePlaylistName.value = name }

internal fun setPhoenixPlaylistItems(playlistItems: MutableState<List<PlaylistItem>>, items: List<PlaylistItem>) { playlistItems.value = items }

internal fun setPhoenixCachedCategories(cachedCategories: MutableState<Set<PlaylistCategory>>, categories: Set<PlaylistCategory>) { cachedCategories.value = categories }

internal fun setPhoenixRefreshing(refreshing: MutableState<Boolean>, value: Boolean) { refreshing.value = value }

internal fun setPhoenixRefreshSuccess(refreshSuccess: MutableState<Boolean>, value: Boolean) { refreshSuccess.value = value }

internal fun setPhoenixRefreshError(refreshError: MutableState<String?>, error: String?) { refreshError.value = error }

internal fun setPhoenixRefreshStage(refreshStage: MutableState<PhoenixRefreshStage?>, stage: PhoenixRefreshStage?) { refreshStage.value = stage }

internal fun setPhoenixRefreshDownloadedBytes(refreshDownloadedBytes: MutableLongState, bytes: Long) { refreshDownloadedBytes.longValue = bytes }

internal fun setPhoenixRefreshDownloadedItems(refreshDownloadedItems: MutableIntState, items: Int) { refreshDownloadedItems.intValue = items }
