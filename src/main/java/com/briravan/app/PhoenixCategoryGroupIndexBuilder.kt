/*
 * Builds a SQLite index of one category's catalog items in a temporary file, then publishes it
 * over the final index file. The constructor clears any leftover temp file, creates the schema and
 * compiles the item insert. addBatch may run any number of times: it filters rows, inserts them
 * and keeps in-memory group tallies keyed by a running ordinal. finish adds indexes, writes the
 * group, smart-group and metadata tables, closes the database and swaps files through a backup,
 * while abort closes and deletes the temp file instead. Either call closes the database, so the
 * builder cannot be used afterwards.
 */
package com.briravan.app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import java.io.File
import java.util.Locale

internal class PhoenixCategoryGroupIndexBuilder(
    context: Context,
    private val category: PlaylistCategory
) {
    private val finalFile = phoenixCategoryGroupIndexFile(context, category)
    /**
     * The build happens under this name in filesDir, and finish renames it onto finalFile.
     */
    private val tempFile = File(context.filesDir, "${finalFile.name}.tmp")
    /**
     * Keys are lowercased group titles, and insertion order keeps groups in the order they first
     * appear, which finish writes in turn.
     */
    private val groupCounts = linkedMapOf<String, PhoenixGroupCountRecord>()
    /**
     * Outer keys are smart-category names such as "kids" or "anime", and each map is created only
     * when some item first matches it.
     */
    private val smartGroupCounts = linkedMapOf<String, LinkedHashMap<String, PhoenixGroupCountRecord>>()
    /**
     * Advances only for accepted rows and carries across batches, so it is a zero-based position
     * among indexed items.
     */
    private var nextOrdinal = 0L
    private val database: SQLiteDatabase
    private val insertItem: SQLiteStatement

    init {
        // Any earlier build leaves tables behind, and the CREATE TABLE statements below would fail
        // on them, so the stale file and journal go first.
        tempFile.delete()
        File(tempFile.absolutePath + "-journal").delete()
        database = SQLiteDatabase.openOrCreateDatabase(tempFile.absolutePath, null)
        // Durability is not needed here, because an interrupted build leaves only the temp file,
        // which the next construction deletes.
        database.execSQL("PRAGMA synchronous=OFF")
        database.execSQL("CREATE TABLE items (group_key TEXT NOT NULL, group_title TEXT NOT NULL, ordinal INTEGER NOT NULL, byte_offset INTEGER NOT NULL, byte_length INTEGER NOT NULL, payload BLOB, kids_match INTEGER NOT NULL, documentary_match INTEGER NOT NULL, sports_match INTEGER NOT NULL, live_kids_match INTEGER NOT NULL, anime_match INTEGER NOT NULL)")
        database.execSQL("CREATE TABLE groups (group_key TEXT PRIMARY KEY, group_title TEXT NOT NULL, item_count INTEGER NOT NULL, first_ordinal INTEGER NOT NULL)")
        database.execSQL("CREATE TABLE smart_groups (smart_category TEXT NOT NULL, group_key TEXT NOT NULL, group_title TEXT NOT NULL, item_count INTEGER NOT NULL, first_ordinal INTEGER NOT NULL, PRIMARY KEY(smart_category, group_key))")
        database.execSQL("CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)")
        insertItem = database.compileStatement(
            "INSERT INTO items (group_key, group_title, ordinal, byte_offset, byte_length, payload, kids_match, documentary_match, sports_match, live_kids_match, anime_match) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        )
    }

    private fun countInto(
        target: LinkedHashMap<String, PhoenixGroupCountRecord>,
        key: String,
        title: String,
        ordinal: Long
    ) {
        // Only the first item of a group sets its title and ordinal, and later ones just raise the
        // count; "News " then "news" gives key "news", title "News", count 2.
        target[key]?.let { it.count += 1 } ?: run { target[key] = PhoenixGroupCountRecord(title, 1, ordinal) }
    }

    fun addBatch(rows: List<PhoenixCatalogItemLocation>) {
        // An empty batch returns without opening a transaction.
        if (rows.isEmpty()) return
        // Each batch commits as a unit, and if an insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the batch back.
        database.beginTransaction()
        try {
            rows.forEach { row ->
                val item = row.item
                // Keeps only non-stub items of this builder's category, and LIVE items are also
                // dropped when phoenixShouldSkipLiveEntry returns true.
                if (item.category == category && !item.isCategoryStub && !(item.category == PlaylistCategory.LIVE && phoenixShouldSkipLiveEntry(item.title, item.groupTitle, item.streamExtension, item.providerMetadata))) {
                    // A blank or whitespace-only group title becomes "Other", so "  " is stored
                    // with title "Other" and key "other".
                    val displayTitle = item.groupTitle.trim().ifBlank { "Other" }
                    // Locale.ROOT keeps keys the same whatever the device locale is.
                    val key = displayTitle.lowercase(Locale.ROOT)
                    val ordinal = nextOrdinal++
                    val kids = !phoenixContainsAdultMarker(item) && if (category == PlaylistCategory.LIVE) phoenixIsLiveKidsCandidate(item) else phoenixIsKidsAnimationCandidate(item)
                    val documentary = phoenixIsDocumentaryCandidate(item)
                    // Sports and liveKids can be true only for LIVE, and anime only for the other
                    // categories.
                    val sports = category == PlaylistCategory.LIVE && phoenixIsSportCandidate(item, "")
                    val liveKids = category == PlaylistCategory.LIVE && phoenixIsLiveKidsCandidate(item)
                    val anime = category != PlaylistCategory.LIVE && phoenixIsAnimeAnimationCandidate(item)
                    // Clears the previous row's bindings, so nothing from it leaks into this
                    // insert.
                    insertItem.clearBindings()
                    insertItem.bindString(1, key)
                    insertItem.bindString(2, displayTitle)
                    insertItem.bindLong(3, ordinal)
                    insertItem.bindLong(4, row.offset)
                    insertItem.bindLong(5, row.length.toLong())
                    // A missing payload is stored as SQL NULL.
                    row.payload?.let { insertItem.bindBlob(6, it) } ?: insertItem.bindNull(6)
                    insertItem.bindLong(7, if (kids) 1L else 0L)
                    insertItem.bindLong(8, if (documentary) 1L else 0L)
                    insertItem.bindLong(9, if (sports) 1L else 0L)
                    insertItem.bindLong(10, if (liveKids) 1L else 0L)
                    insertItem.bindLong(11, if (anime) 1L else 0L)
                    insertItem.executeInsert()
                    countInto(groupCounts, key, displayTitle, ordinal)
                    // Each true flag also counts the item in that smart category's own per-group
                    // map.
                    if (kids) countInto(smartGroupCounts.getOrPut("kids") { linkedMapOf() }, key, displayTitle, ordinal)
                    if (documentary) countInto(smartGroupCounts.getOrPut("documentary") { linkedMapOf() }, key, displayTitle, ordinal)
                    if (sports) countInto(smartGroupCounts.getOrPut("sports") { linkedMapOf() }, key, displayTitle, ordinal)
                    if (liveKids) countInto(smartGroupCounts.getOrPut("live_kids") { linkedMapOf() }, key, displayTitle, ordinal)
                    if (anime) countInto(smartGroupCounts.getOrPut("anime") { linkedMapOf() }, key, displayTitle, ordinal)
                }
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun finish(sourceFile: File) {
        // The indexes are built once after all inserts, rather than being updated on every row.
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_group ON items(group_key, ordinal)")
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_kids_group ON items(kids_match, group_key, ordinal)")
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_documentary_group ON items(documentary_match, group_key, ordinal)")
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_sports_group ON items(sports_match, group_key, ordinal)")
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_live_kids_group ON items(live_kids_match, group_key, ordinal)")
        database.execSQL("CREATE INDEX IF NOT EXISTS items_by_anime_group ON items(anime_match, group_key, ordinal)")
        database.beginTransaction()
        try {
            // Map keys are already unique, so REPLACE only matters if a key reaches the table
            // twice.
            val insertGroup = database.compileStatement("INSERT OR REPLACE INTO groups (group_key, group_title, item_count, first_ordinal) VALUES (?, ?, ?, ?)")
            groupCounts.forEach { (key, record) ->
                insertGroup.clearBindings()
                insertGroup.bindString(1, key)
                insertGroup.bindString(2, record.displayTitle)
                insertGroup.bindLong(3, record.count.toLong())
                insertGroup.bindLong(4, record.firstOrdinal)
                insertGroup.executeInsert()
            }
            insertGroup.close()
            val insertSmartGroup = database.compileStatement("INSERT OR REPLACE INTO smart_groups (smart_category, group_key, group_title, item_count, first_ordinal) VALUES (?, ?, ?, ?, ?)")
            smartGroupCounts.forEach { (smartCategory, records) ->
                records.forEach { (key, record) ->
                    insertSmartGroup.clearBindings()
                    insertSmartGroup.bindString(1, smartCategory)
                    insertSmartGroup.bindString(2, key)
                    insertSmartGroup.bindString(3, record.displayTitle)
                    insertSmartGroup.bindLong(4, record.count.toLong())
                    insertSmartGroup.bindLong(5, record.firstOrdinal)
                    insertSmartGroup.executeInsert()
                }
            }
            insertSmartGroup.close()
            val insertMetadata = database.compileStatement("INSERT OR REPLACE INTO metadata (key, value) VALUES (?, ?)")
            // Records schema "1" together with the source file's name, byte length and
            // modification time.
            listOf("schema" to "1", "source_name" to sourceFile.name, "source_length" to sourceFile.length().toString(), "source_modified" to sourceFile.lastModified().toString()).forEach { (key, value) ->
                insertMetadata.clearBindings()
                insertMetadata.bindString(1, key)
                insertMetadata.bindString(2, value)
                insertMetadata.executeInsert()
            }
            insertMetadata.close()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        // The database must be closed before the rename so the file on disk is complete.
        runCatching { insertItem.close() }
        database.close()
        val backup = File(finalFile.parentFile, "${finalFile.name}.bak")
        backup.delete()
        val hadPrevious = finalFile.exists()
        // If the old index cannot be moved aside, the new build is discarded and the old file
        // stays where it is.
        if (hadPrevious && !finalFile.renameTo(backup)) {
            tempFile.delete()
            throw IllegalStateException("Unable to preserve the previous ${category.name} group index")
        }
        val ready = tempFile.renameTo(finalFile)
        if (!ready) {
            tempFile.delete()
            // When publishing fails, the backup is moved back so the previous index stays in
            // place.
            if (hadPrevious) backup.renameTo(finalFile)
            throw IllegalStateException("Unable to publish the ${category.name} group index")
        }
        // After a successful swap, the backup and any leftover journal are removed.
        backup.delete()
        File(tempFile.absolutePath + "-journal").delete()
    }

    /**
     * Closing ignores errors, and only the temp file and its journal are deleted, leaving
     * finalFile as it was.
     */
    fun abort() {
        runCatching { insertItem.close() }
        runCatching { database.close() }
        tempFile.delete()
        File(tempFile.absolutePath + "-journal").delete()
    }
}
