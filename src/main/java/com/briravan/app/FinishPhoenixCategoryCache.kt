/*
 * Closes a finished catalog writer's output and moves its temporary file to the category's cache
 * name.
 */
package com.briravan.app

import android.content.Context
import java.io.File

internal fun finishPhoenixCategoryCache(
    context: Context,
    category: PlaylistCategory,
    writer: PhoenixBinaryCatalogWriter
) {
    // Closed first, so all written bytes are in the file before it is moved.
    writer.output.close()
    // The file is published beside its temporary file, in the folder of the playlist that the
    // download started for, even when another playlist has been chosen meanwhile.
    val file = File(writer.tempFile.parentFile, phoenixExistingCategoryCacheFile(context, category).name)
    // When the rename fails, the file is copied over any existing cache and the temporary file is
    // deleted.
    if (!writer.tempFile.renameTo(file)) {
        writer.tempFile.copyTo(file, overwrite = true)
        writer.tempFile.delete()
    }
}
