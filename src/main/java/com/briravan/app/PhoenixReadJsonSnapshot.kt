/*
 * Reads a string under key from named private preferences, else null.
 */
package com.briravan.app

import android.content.Context

internal fun phoenixReadJsonSnapshot(context: Context, name: String, key: String): String? =
    context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)
