/*
 * Tests an item against the smart section named by key, through phoenixMatchesSmartSearchScope.
 */
package com.briravan.app

internal fun phoenixLatestMatchesSmartSection(
    key: String,
    item: PlaylistItem
): Boolean = phoenixMatchesSmartSearchScope(item, key)
