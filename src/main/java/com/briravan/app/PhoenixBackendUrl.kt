package com.briravan.app

import android.content.Context

/**
 * The backend's base URL: a stored setting when one is set, else the default string resource.
 */
internal fun phoenixBackendUrl(context: Context): String =
    phoenixPreferences(context).getString("backend_url", null)
        ?: context.getString(context.resources.getIdentifier("phoenix_backend_url", "string", context.packageName))
