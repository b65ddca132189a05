/*
 * Stores pinHash's digest of the PIN, never the digits themselves.
 */
package com.briravan.app

import android.content.Context

internal fun savePhoenixHiddenContentPin(context: Context, pin: String) {
    phoenixPreferences(context).edit().putString("hidden_pin", pinHash(context, pin)).apply()
}
