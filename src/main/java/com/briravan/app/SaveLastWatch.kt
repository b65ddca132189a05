/*
 * Saves the last watched item and ignores any failure from the save.
 */
package com.briravan.app

import android.content.Context

internal suspend fun saveLastWatch(context: Context, item: PlaylistItem) {
    runCatching { savePhoenixLastWatch(context, item) }
}
