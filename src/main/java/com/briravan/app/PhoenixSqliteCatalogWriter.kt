/*
 * Builds one category's SQLite catalog in a temporary file, then swaps it in for the current
 * catalog. The constructor clears leftovers and creates the items, groups and metadata tables.
 * Each addBatch call inserts accepted items in its own transaction and keeps per-group and sports
 * tallies in memory. finish builds indexes and an optional FTS4 title table, writes the tallies
 * and metadata, closes the database and renames the temp file over the final file, keeping a
 * backup until that rename succeeds. abort is the other way to end a build; both close the
 * database, so a writer serves one build only.
 */
package com.briravan.app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.util.Log
import java.io.File
import java.util.Locale

/** Streams the items of one category into a temporary SQLite catalog and publishes it in [finish]. */
internal class PhoenixSqliteCatalogWriter(
    context: Context,
    private val category: PlaylistCategory,
) {
    private val finalFile: File = phoenixSqliteCatalogFile(context, category)
    /**
     * The half-built catalog carries the final name plus .tmp, so readers of the published name
     * never see it.
     */
    private val tempFile = File(context.filesDir, "${finalFile.name}.tmp")
    private val database: SQLiteDatabase
    private val insertItem: SQLiteStatement
    /**
     * Insertion-ordered map from lowercased group key to display title, running count and first
     * ordinal; finish writes group rows in the order groups first appeared.
     */
    private val groups = linkedMapOf<String, PhoenixGroupCountRecord>()
    /**
     * Per group key, the number of live items that matched the sports check; groups without a
     * match are absent here and stored as 0.
     */
    private val sportsCounts = linkedMapOf<String, Int>()
    /**
     * Ordinals start at 0 and advance only for accepted items, so they run 0 to itemCount-1
     * without gaps, which the ordinal-range FTS chunking in finish depends on.
     */
    private var nextOrdinal = 0L
    var itemCount = 0
        private set

    init {
        // Build into a fresh private file; finish() publishes it with a rename.
        tempFile.delete()
        File(tempFile.absolutePath + "-journal").delete()
        File(tempFile.absolutePath + "-wal").delete()
        File(tempFile.absolutePath + "-shm").delete()
        database = SQLiteDatabase.openOrCreateDatabase(tempFile.absolutePath, null)
        // Turning off the journal and synced writes speeds the bulk load; a crash mid-build only
        // loses the temp file, which the next constructor deletes.
        phoenixApplySqlitePragma(database, "PRAGMA journal_mode=OFF")
        database.execSQL("PRAGMA synchronous=OFF")
        database.execSQL("PRAGMA temp_store=MEMORY")
        database.execSQL(
            "CREATE TABLE items (ordinal INTEGER PRIMARY KEY, group_key TEXT NOT NULL, group_title TEXT NOT NULL, " +
                "title_normalized TEXT NOT NULL, payload BLOB NOT NULL, sports_match INTEGER NOT NULL, " +
                "added_rank INTEGER NOT NULL)",
        )
        database.execSQL(
            "CREATE TABLE groups (group_key TEXT PRIMARY KEY, group_title TEXT NOT NULL, item_count INTEGER NOT NULL, " +
                "sports_count INTEGER NOT NULL, first_ordinal INTEGER NOT NULL)",
        )
        database.execSQL("CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)")
        // Compiled once and rebound for every item in addBatch; closed in finish or abort.
        insertItem = database.compileStatement(
            "INSERT INTO items (ordinal, group_key, group_title, title_normalized, payload, sports_match, added_rank) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)",
        )
    }

    fun addBatch(
        batch: List<PlaylistItem>,
        onAcceptedItem: ((item: PlaylistItem, isSportsCandidate: Boolean) -> Unit)? = null,
    ) {
        if (batch.isEmpty()) return
        // One transaction per batch, so if an insert or the callback throws, no row of that batch
        // is kept.
        database.beginTransaction()
        try {
            batch.forEach { rawItem ->
                if (rawItem.category != category || rawItem.isCategoryStub) return@forEach
                // A blank or whitespace group title falls back to the category's default, e.g. "
                // " under MOVIES becomes "Movies".
                val displayGroup = rawItem.groupTitle.trim().ifBlank {
                    when (category) {
                        PlaylistCategory.LIVE -> "Live TV"
                        PlaylistCategory.MOVIES -> "Movies"
                        PlaylistCategory.SERIES -> "Series"
                    }
                }
                // Groups are keyed case-insensitively: "News" then "NEWS" share one group whose
                // display title stays "News".
                val groupKey = displayGroup.lowercase(Locale.ROOT)
                // Copies the item only when trimming or the fallback changed its group title, so
                // the payload and callback carry the stored title.
                val item = if (rawItem.groupTitle == displayGroup) rawItem else rawItem.copy(groupTitle = displayGroup)
                val ordinal = nextOrdinal++
                val sportsMatch = category == PlaylistCategory.LIVE &&
                    phoenixIsSportCandidate(item, "")
                // Only movies and series get a recently-added rank; live items store 0, which the
                // partial recency indexes in finish leave out.
                val addedRank = if (
                    category == PlaylistCategory.MOVIES ||
                    category == PlaylistCategory.SERIES
                ) {
                    phoenixRecentlyAddedRank(item, 0)
                } else {
                    0L
                }
                val payload = phoenixEncodeCatalogItemV6(item)
                // Clears the previous item's values because the one statement is reused for every
                // insert.
                insertItem.clearBindings()
                insertItem.bindLong(1, ordinal)
                insertItem.bindString(2, groupKey)
                insertItem.bindString(3, displayGroup)
                insertItem.bindString(4, item.title.lowercase(Locale.ROOT))
                insertItem.bindBlob(5, payload)
                insertItem.bindLong(6, if (sportsMatch) 1L else 0L)
                insertItem.bindLong(7, addedRank)
                insertItem.executeInsert()
                // The first item of a group fixes its display title and first ordinal; later items
                // only raise the count.
                val group = groups[groupKey]
                if (group == null) {
                    groups[groupKey] = PhoenixGroupCountRecord(displayGroup, 1, ordinal)
                } else {
                    group.count++
                }
                if (sportsMatch) sportsCounts[groupKey] = (sportsCounts[groupKey] ?: 0) + 1
                itemCount++
                onAcceptedItem?.invoke(item, sportsMatch)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun finish(sourceSignature: String, onProgress: (Float) -> Unit = {}) {
        onProgress(0.03f)
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_group_ordinal ON items(group_key, ordinal)")
        onProgress(0.18f)
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_sports_group_ordinal ON items(sports_match, group_key, ordinal)")
        onProgress(0.32f)
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_title ON items(title_normalized)")
        if (
            category == PlaylistCategory.MOVIES ||
            category == PlaylistCategory.SERIES
        ) {
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS items_by_recently_added " +
                    "ON items(added_rank DESC, ordinal DESC) WHERE added_rank > 0",
            )
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS items_by_group_recently_added " +
                    "ON items(group_key, added_rank DESC, ordinal DESC) WHERE added_rank > 0",
            )
        }
        onProgress(0.40f)
        // FTS4 is optional: if creating or filling the table throws, it is dropped and the
        // metadata records fts_search as 0.
        val ftsPublished = runCatching {
            database.execSQL("CREATE VIRTUAL TABLE items_fts USING fts4(title_normalized, tokenize=unicode61)")
            val chunkSize = 2000
            var start = 0
            // Copies titles in ordinal ranges of 2000; for 5000 items the ranges are 0-2000,
            // 2000-4000 and 4000-5000, reporting 0.464, 0.528 and 0.56.
            while (start < itemCount) {
                val endExclusive = (start + chunkSize).coerceAtMost(itemCount)
                database.execSQL(
                    "INSERT INTO items_fts(docid, title_normalized) " +
                        "SELECT ordinal, title_normalized FROM items " +
                        "WHERE ordinal >= ? AND ordinal < ? ORDER BY ordinal",
                    arrayOf(start.toString(), endExclusive.toString()),
                )
                start = endExclusive
                onProgress(start * 0.16f / itemCount.coerceAtLeast(1) + 0.40f)
            }
        }.fold(onSuccess = { true }, onFailure = { error ->
            Log.w("PhoenixSqliteCatalog", "FTS4 unavailable for ${category.name}; LIKE fallback will be used", error)
            runCatching { database.execSQL("DROP TABLE IF EXISTS items_fts") }
            false
        })
        onProgress(0.56f)
        database.beginTransaction()
        try {
            val insertGroup = database.compileStatement(
                "INSERT INTO groups (group_key, group_title, item_count, sports_count, first_ordinal) VALUES (?, ?, ?, ?, ?)",
            )
            var groupIndex = 0
            // Reports progress about 24 times: 100 groups give a stride of 4 and reach 0.90 at the
            // last group; under 24 groups the stride is 1.
            val progressStride = (groups.size / 24).coerceAtLeast(1)
            groups.forEach { (key, group) ->
                insertGroup.clearBindings()
                insertGroup.bindString(1, key)
                insertGroup.bindString(2, group.displayTitle)
                insertGroup.bindLong(3, group.count.toLong())
                insertGroup.bindLong(4, (sportsCounts[key] ?: 0).toLong())
                insertGroup.bindLong(5, group.firstOrdinal)
                insertGroup.executeInsert()
                groupIndex++
                if (groupIndex % progressStride == 0 || groupIndex == groups.size) {
                    onProgress(groupIndex * 0.34f / groups.size.coerceAtLeast(1) + 0.56f)
                }
            }
            insertGroup.close()
            val insertMetadata = database.compileStatement("INSERT OR REPLACE INTO metadata (key, value) VALUES (?, ?)")
            // Written in the same transaction as the group rows, so both are kept together or
            // neither is.
            linkedMapOf(
                "schema" to "1",
                "category" to category.name,
                "item_count" to itemCount.toString(),
                "group_count" to groups.size.toString(),
                "fts_search" to if (ftsPublished) "1" else "0",
                "source_signature" to sourceSignature,
                "created_at" to System.currentTimeMillis().toString(),
            ).forEach { (key, value) ->
                insertMetadata.clearBindings()
                insertMetadata.bindString(1, key)
                insertMetadata.bindString(2, value)
                insertMetadata.executeInsert()
            }
            insertMetadata.close()
            onProgress(0.94f)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        // Both handles are closed before the rename, so the moved file is no longer open here.
        insertItem.close()
        database.close()
        // Move the previous catalog to a rollback name first and restore it if publication fails.
        val backupFile = File(finalFile.parentFile, "${finalFile.name}.bak")
        backupFile.delete()
        val hadPrevious = finalFile.exists()
        if (hadPrevious && !finalFile.renameTo(backupFile)) {
            tempFile.delete()
            throw IllegalStateException("Unable to preserve the previous ${category.name} database")
        }
        // On failure the temp file is deleted and the previous catalog is moved back from the
        // backup name before the exception is thrown.
        if (!tempFile.renameTo(finalFile)) {
            tempFile.delete()
            if (hadPrevious) backupFile.renameTo(finalFile)
            throw IllegalStateException("Unable to publish the ${category.name} SQLite database")
        }
        backupFile.delete()
        onProgress(0.96f)
        // Removes any sidecar files named after the temp path; the rename moved only the main
        // file.
        File(tempFile.absolutePath + "-journal").delete()
        File(tempFile.absolutePath + "-wal").delete()
        File(tempFile.absolutePath + "-shm").delete()
    }

    /**
     * Ends a build without publishing and leaves the current catalog untouched; each close is
     * wrapped so a failing close does not stop the temp files from being deleted.
     */
    fun abort() {
        runCatching { insertItem.close() }
        runCatching { database.close() }
        tempFile.delete()
        File(tempFile.absolutePath + "-journal").delete()
        File(tempFile.absolutePath + "-wal").delete()
        File(tempFile.absolutePath + "-shm").delete()
    }
}
