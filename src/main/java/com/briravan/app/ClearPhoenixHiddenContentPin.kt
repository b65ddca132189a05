/*
 * Removes the stored hidden-content PIN from the app preferences, asynchronously through apply.
 */
package com.briravan.app

import android.content.Context

internal fun clearPhoenixHiddenContentPin(context: Context) {
    phoenixPreferences(context).edit().remove("hidden_pin").apply()
}
