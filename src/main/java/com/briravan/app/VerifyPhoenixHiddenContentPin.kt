/*
 * True only when a hidden_pin is stored and it equals pinHash of the entered pin.
 */
package com.briravan.app

import android.content.Context

internal fun verifyPhoenixHiddenContentPin(context: Context, pin: String): Boolean =
    phoenixPreferences(context).getString("hidden_pin", null)?.let { it == pinHash(context, pin) } == true
