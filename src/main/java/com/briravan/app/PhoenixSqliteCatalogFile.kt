/*
 * Names a category's catalog database file in the catalog directory, for example movies_catalog.db
 * for MOVIES.
 */
package com.briravan.app

import android.content.Context
import java.io.File

internal fun phoenixSqliteCatalogFile(context: Context, category: PlaylistCategory): File =
    File(phoenixCatalogDirectory(context), "${category.name.lowercase()}_catalog.db")
