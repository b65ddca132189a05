package com.briravan.app

import android.content.Context
import java.io.File

/**
 * The folder of the active playlist's catalog files; each playlist keeps its own.
 */
internal fun phoenixCatalogDirectory(context: Context): File =
    File(context.filesDir, "phoenix_catalog/" + PHOENIX_ACTIVE_CACHE_NAMESPACE.ifBlank { "default" }).apply { mkdirs() }
