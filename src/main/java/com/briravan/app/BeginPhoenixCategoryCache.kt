/*
 * Opens a binary catalog writer for one category's cache.
 */
package com.briravan.app

import android.content.Context
import java.io.File

internal fun beginPhoenixCategoryCache(context: Context, category: PlaylistCategory): PhoenixBinaryCatalogWriter {
    val file = phoenixExistingCategoryCacheFile(context, category)
    // The writer targets a sibling file named with a ".part" suffix, so the existing cache file is
    // not written to here.
    return PhoenixBinaryCatalogWriter(File(file.parentFile, "${file.name}.part"))
}
