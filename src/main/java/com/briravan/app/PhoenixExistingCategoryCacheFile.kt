package com.briravan.app

import android.content.Context
import java.io.File

/**
 * The category's cache file, whether or not it has been written yet.
 */
internal fun phoenixExistingCategoryCacheFile(context: Context, category: PlaylistCategory): File =
    File(phoenixCatalogDirectory(context), "${category.name.lowercase()}.bin")
