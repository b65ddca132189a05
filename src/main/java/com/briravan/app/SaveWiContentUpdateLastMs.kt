/*
 * Records the current time in milliseconds as the last content update.
 */
package com.briravan.app

import android.content.Context

internal fun saveWiContentUpdateLastMs(context: Context) {
    phoenixPreferences(context).edit().putLong("content_update_last_ms", System.currentTimeMillis()).apply()
}
