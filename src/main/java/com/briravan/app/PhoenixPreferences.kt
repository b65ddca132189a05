package com.briravan.app

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings and small caches.
 */
internal fun phoenixPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("phoenix", Context.MODE_PRIVATE)
