/*
 * Deletes the in-progress download file that sits beside a category's cache file.
 */
package com.briravan.app

import android.content.Context
import java.io.File

/**
 * Drops the unfinished download; a catalog finished earlier stays.
 */
internal fun discardPhoenixCategoryCache(context: Context, category: PlaylistCategory) {
    val file = phoenixExistingCategoryCacheFile(context, category)
    // Only the cache name with .part added is deleted, and a missing file is ignored.
    File(file.parentFile, "${file.name}.part").delete()
}
