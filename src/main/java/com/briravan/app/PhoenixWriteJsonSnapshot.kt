/*
 * Puts a JSON string under a key in the named private preferences file; apply saves it in the
 * background.
 */
package com.briravan.app

import android.content.Context

internal fun phoenixWriteJsonSnapshot(context: Context, name: String, key: String, json: String) {
    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, json).apply()
}
