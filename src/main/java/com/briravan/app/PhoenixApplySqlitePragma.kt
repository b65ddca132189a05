package com.briravan.app

import android.database.sqlite.SQLiteDatabase

/**
 * A PRAGMA that answers with a row, such as journal_mode, is run as a query and its answer read.
 */
internal fun phoenixApplySqlitePragma(database: SQLiteDatabase, pragma: String) {
    // Stepping to the first row runs the statement, and use closes the cursor afterwards.
    database.rawQuery(pragma, null).use { it.moveToFirst() }
}
