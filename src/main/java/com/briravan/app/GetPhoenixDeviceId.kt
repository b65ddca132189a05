/*
 * Returns the stored device id, creating and saving a random UUID the first time.
 */
package com.briravan.app

import android.content.Context
import java.util.UUID

/**
 * A random id made on first use and kept, by which the backend knows this device.
 */
internal fun getPhoenixDeviceId(context: Context): String {
    val prefs = phoenixPreferences(context)
    // A saved id is returned as it is, so the id stays the same across calls.
    prefs.getString("device_id", null)?.let { return it }
    val id = UUID.randomUUID().toString()
    prefs.edit().putString("device_id", id).apply()
    return id
}
