package com.briravan.app

import android.content.Context

internal fun finishPhoenixCategoryCache(
    context: Context,
    category: PlaylistCategory,
    writer: PhoenixBinaryCatalogWriter
) {
    writer.output.close()
    val file = phoenixExistingCategoryCacheFile(context, category)
    if (!writer.tempFile.renameTo(file)) {
        writer.tempFile.copyTo(file, overwrite = true)
        writer.tempFile.delete()
    }
}
