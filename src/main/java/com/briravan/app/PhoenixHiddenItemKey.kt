/*
 * The "item|" prefix keeps these keys from ever equalling "group|" keys.
 */
package com.briravan.app

internal fun phoenixHiddenItemKey(item: PlaylistItem): String = "item|" + phoenixMediaKey(item)
