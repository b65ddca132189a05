/*
 * Builds phoenixMediaKey plus the group title, so one title listed in two groups gets two keys.
 */
package com.briravan.app

internal fun PlaylistItem.phoenixLazyMediaKey(): String = phoenixMediaKey(this) + "|" + groupTitle
