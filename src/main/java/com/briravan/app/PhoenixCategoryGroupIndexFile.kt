/*
 * The category's group index sits beside its catalog, for example movies_groups.db.
 */
package com.briravan.app

import android.content.Context
import java.io.File

internal fun phoenixCategoryGroupIndexFile(context: Context, category: PlaylistCategory): File =
    File(phoenixCatalogDirectory(context), "${category.name.lowercase()}_groups.db")
