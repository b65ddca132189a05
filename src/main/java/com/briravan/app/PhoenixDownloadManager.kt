/*
 * Keeps a saved list of media download tasks and runs them one at a time on a single background
 * thread, exposing the list as a StateFlow. enqueue builds a task from a PlaylistItem, stores it
 * and calls start, which wraps download in a FutureTask tracked in running. download streams the
 * URL into a hidden part file, resuming with HTTP Range, and makes up to three attempts before
 * renaming it to the final path. Every change goes through the synchronized updateTask or
 * updateTaskById, and persist writes the whole list as JSON into SharedPreferences. initialize
 * must run first, because persist and download return early while appContext is null; enqueue
 * calls it itself.
 */
package com.briravan.app

import android.content.Context
import android.os.SystemClock
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * A process-wide singleton whose fields are shared between callers on any thread and the single
 * executor thread.
 */
object PhoenixDownloadManager {
    /**
     * SharedPreferences file name; under KEY_TASKS the whole task list is stored as one JSON array
     * string.
     */
    private const val PREFS = "phoenix_downloads_v1"
    private const val KEY_TASKS = "tasks"
    private const val MAX_PARALLEL = 1

    /**
     * One worker thread, so media downloads and poster fetches queue behind each other and run in
     * submission order, one transfer at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Maps a task id to its submitted FutureTask; pause and stopAndDelete cancel through it, and
     * enqueue and start read isDone to tell whether a worker for that id is still live.
     */
    private val running = ConcurrentHashMap<String, Future<*>>()
    /**
     * The list is replaced as a whole on every change, so collectors of state receive each update
     * as a new value.
     */
    private val tasks = MutableStateFlow<List<PhoenixDownloadTask>>(emptyList())
    /**
     * Ids whose poster fetch is queued or running; add returning false stops a second fetch for
     * the same id from being scheduled.
     */
    private val posterJobs = ConcurrentHashMap.newKeySet<String>()
    /**
     * Set once by initialize; until then persist and download return without doing anything.
     */
    private var appContext: Context? = null

    val state: StateFlow<List<PhoenixDownloadTask>> = tasks

    @Synchronized
    fun initialize(context: Context) {
        // Only the first call loads state; @Synchronized keeps two threads from both passing this
        // check.
        if (appContext != null) return
        appContext = context.applicationContext
        // Reconciles the stored state with the disk. A non-empty final file means the download
        // finished, whatever status was stored. A task stored as DOWNLOADING or QUEUED has no
        // worker after a restart, so it becomes PAUSED and waits for resume.
        val loaded = load(context.applicationContext).map { task ->
            val file = File(task.filePath)
            if (file.isFile && file.length() > 0L) {
                // Sizes come from the file itself, so progress shows 100% even if the stored
                // totals were stale.
                task.copy(
                    status = PhoenixDownloadStatus.COMPLETED,
                    bytesDownloaded = file.length(),
                    totalBytes = file.length(),
                    speedBytesPerSecond = 0L,
                    remainingSeconds = 0L,
                    error = ""
                )
            } else if (task.status == PhoenixDownloadStatus.DOWNLOADING || task.status == PhoenixDownloadStatus.QUEUED) {
                task.copy(
                    status = PhoenixDownloadStatus.PAUSED,
                    speedBytesPerSecond = 0L,
                    remainingSeconds = -1L
                )
            } else {
                // The filter below drops FAILED tasks that left neither a part file nor a final
                // file; a FAILED task with partial bytes stays so resume can continue from them.
                task
            }
        }.filterNot { task ->
            task.status == PhoenixDownloadStatus.FAILED &&
                !File(task.tempPath).exists() &&
                !File(task.filePath).exists()
        }
        tasks.value = loaded
        // Writes the reconciled list back so the corrected statuses survive the next launch.
        persist()
        // Schedules poster fetches for tasks whose poster file is missing or empty.
        tasks.value.forEach { task ->
            ensurePosterDownloaded(context.applicationContext, task)
        }
    }

    fun enqueue(context: Context, item: PlaylistItem) {
        // Calling initialize here lets enqueue be the first call made into the manager.
        initialize(context)
        // An item without a stream URL creates no task.
        if (item.streamUrl.isBlank()) return
        // The id comes from the item, so enqueueing the same item again finds the same task and
        // file names.
        val id = item.phoenixDownloadId()
        val existing = tasks.value.firstOrNull { it.id == id }
        // Re-enqueueing is skipped only for a completed task whose file still exists. Any other
        // existing task is rebuilt and, unless its worker still runs, restarted, keeping its
        // part-file bytes.
        if (existing != null && existing.status == PhoenixDownloadStatus.COMPLETED && File(existing.filePath).exists()) {
            ensurePosterDownloaded(context.applicationContext, existing)
            return
        }
        // Uses app-specific external storage and falls back to internal storage when that returns
        // null.
        val downloadDir = context.getExternalFilesDir("downloads") ?: File(context.filesDir, "downloads")
        val mediaDir = File(downloadDir, "media").apply { mkdirs() }
        val posterDir = File(downloadDir, "posters").apply { mkdirs() }
        val posterFile = File(posterDir, "$id.img")
        // Every character outside letters, digits, dot, underscore, space and hyphen becomes an
        // underscore, so "Movie: Part 2/3" becomes "Movie_ Part 2_3"; a title that ends up blank
        // becomes media_ plus the id.
        val safeTitle = item.title
            .replace(Regex("[^A-Za-z0-9._ -]"), "_")
            .trim()
            .take(100)
            .ifBlank { "media_${id}" }
        // ".mkv" becomes "mkv", and a blank extension defaults to mp4.
        val ext = item.streamExtension.trim().trimStart('.').ifBlank { "mp4" }
        // The id suffix keeps two items with the same cleaned title from sharing a file.
        val finalFile = File(mediaDir, "$safeTitle-$id.$ext")
        // The leading dot hides the part file; download writes here and renames to finalFile only
        // after its length checks pass.
        val tempFile = File(mediaDir, ".${finalFile.name}.part")
        // bytesDownloaded is seeded from the part file already on disk, so progress shows the
        // resumable bytes before the worker starts.
        val task = PhoenixDownloadTask(
            id = id,
            title = item.title,
            url = item.streamUrl,
            filePath = finalFile.absolutePath,
            tempPath = tempFile.absolutePath,
            category = item.category,
            groupTitle = item.groupTitle,
            seriesId = item.seriesId,
            logoUrl = item.logoUrl,
            bytesDownloaded = tempFile.length().coerceAtLeast(0L),
            totalBytes = existing?.totalBytes ?: 0L,
            // A running worker's task keeps its status.
            status = existing?.status?.takeIf { running[id]?.isDone == false } ?: PhoenixDownloadStatus.QUEUED,
            posterPath = posterFile.absolutePath
        )
        // updateTask removes any entry with this id, appends the new one at the end of the list
        // and persists.
        updateTask(task)
        ensurePosterDownloaded(context.applicationContext, task)
        // start does nothing if a live worker for this id already exists.
        start(id)
    }

    private fun ensurePosterDownloaded(context: Context, task: PhoenixDownloadTask) {
        // Tasks without a logo URL never get a poster file.
        val posterUrl = task.logoUrl.trim()
        if (posterUrl.isBlank()) return
        val posterDir = File(context.getExternalFilesDir("downloads") ?: File(context.filesDir, "downloads"), "posters")
        if (!posterDir.exists()) posterDir.mkdirs()
        // A stored posterPath is used as is; otherwise the default id.img under posters is used
        // and written back into the task.
        val posterFile = task.posterPath.takeIf { it.isNotBlank() }?.let(::File) ?: File(posterDir, "${task.id}.img")
        if (task.posterPath != posterFile.absolutePath) {
            updateTaskById(task.id) { it.copy(posterPath = posterFile.absolutePath) }
            persist()
        }
        // A non-empty poster already on disk means no network call.
        if (posterFile.exists() && posterFile.length() > 0L) return
        if (!posterJobs.add(task.id)) return
        executor.execute {
            val tempFile = File(posterFile.parentFile, "${posterFile.name}.part")
            var connection: HttpURLConnection? = null
            try {
                // Checked again on the worker thread, since the file can change between scheduling
                // and running.
                if (posterFile.exists() && posterFile.length() > 0L) return@execute
                connection = (URL(posterUrl).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 12_000
                    readTimeout = 15_000
                    instanceFollowRedirects = true
                    doInput = true
                    setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) WiPlayer/1.0")
                    setRequestProperty("Accept", "image/avif,image/webp,image/apng,image/*,*/*;q=0.8")
                }
                val code = connection.responseCode
                // Any non-2xx status, after redirects, goes to the catch block, which removes the
                // part file and logs.
                if (code !in 200..299) {
                    throw IOException("Poster HTTP $code")
                }
                tempFile.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    BufferedInputStream(input).use { buffered ->
                        tempFile.outputStream().use { output ->
                            buffered.copyTo(output)
                        }
                    }
                }
                if (tempFile.length() <= 0L) {
                    throw IOException("Empty poster response")
                }
                // The old file is removed first so the rename has a free target; if the rename
                // still fails, copyTo with overwrite writes the poster instead.
                if (posterFile.exists()) posterFile.delete()
                if (!tempFile.renameTo(posterFile)) {
                    tempFile.copyTo(posterFile, overwrite = true)
                    tempFile.delete()
                }
                updateTaskById(task.id) { it.copy(posterPath = posterFile.absolutePath) }
                // Written with apply so the worker thread does not block on disk.
                persist(commit = false)
                Log.d("WiPlayerDownloads", "POSTER_SAVED id=${task.id} bytes=${posterFile.length()}")
            } catch (e: Exception) {
                runCatching { tempFile.delete() }
                Log.w("WiPlayerDownloads", "POSTER_SAVE_FAILED id=${task.id} message=${e.message}")
            } finally {
                connection?.disconnect()
                // Released in finally, so a failed fetch can be tried again by a later enqueue or
                // initialize.
                posterJobs.remove(task.id)
            }
        }
    }

    fun pause(id: String) {
        // cancel(true) interrupts the worker, and download then marks the task PAUSED at its next
        // interrupt check. A future still waiting in the queue never runs, so the status set here
        // is the only one it gets. Removing the entry lets a later start submit a fresh future.
        running.remove(id)?.cancel(true)
        updateTaskById(id) {
            it.copy(status = PhoenixDownloadStatus.PAUSED, speedBytesPerSecond = 0L, remainingSeconds = -1L)
        }
        persist()
    }

    fun resume(id: String) {
        val task = tasks.value.firstOrNull { it.id == id } ?: return
        // Completed tasks are left alone. Any other status, FAILED included, goes back to QUEUED
        // with its error cleared and restarts from the part file's length.
        if (task.status == PhoenixDownloadStatus.COMPLETED) return
        updateTaskById(id) { it.copy(status = PhoenixDownloadStatus.QUEUED, error = "") }
        persist()
        start(id)
    }

    @Synchronized
    fun stopAndDelete(id: String) {
        // Cancelling first stops the worker before its files are deleted; the worker's own update
        // then finds no task to change.
        running.remove(id)?.cancel(true)
        val task = tasks.value.firstOrNull { it.id == id }
        if (task != null) {
            runCatching { File(task.tempPath).delete() }
            runCatching { File(task.filePath).delete() }
        }
        tasks.value = tasks.value.filterNot { it.id == id }
        if (task?.posterPath?.isNotBlank() == true) {
            // Another task may point at the same poster path, so the poster is deleted only when
            // no remaining task refers to it.
            val posterStillUsed = tasks.value.any { it.posterPath == task.posterPath }
            if (!posterStillUsed) runCatching { File(task.posterPath).delete() }
        }
        persist()
    }

    fun playFile(task: PhoenixDownloadTask): String? {
        val file = File(task.filePath)
        // The path is returned only when a non-empty file exists, whatever the stored status. In
        // that case the task is raised to COMPLETED so the list matches the disk; otherwise the
        // result is null.
        return if (file.isFile && file.length() > 0L) {
            if (task.status != PhoenixDownloadStatus.COMPLETED) {
                updateTaskById(task.id) {
                    it.copy(status = PhoenixDownloadStatus.COMPLETED, bytesDownloaded = file.length(), totalBytes = file.length(), speedBytesPerSecond = 0L, remainingSeconds = 0L, error = "")
                }
                persist()
            }
            file.absolutePath
        } else {
            null
        }
    }

    @Synchronized
    private fun start(id: String) {
        val current = running[id]
        // Synchronized, so two callers cannot both see no live future and submit the same id
        // twice; a future that is done or cancelled is replaced.
        if (current != null && !current.isDone && !current.isCancelled) return
        // The FutureTask is passed to execute, so the object stored in running is the one that
        // runs, and cancel(true) reaches its thread.
        val future = FutureTask(Callable {
            download(id)
        })
        running[id] = future
        executor.execute(future)
    }

    private fun download(id: String) {
        // Without initialize there is no state to update.
        appContext ?: return
        val task = tasks.value.firstOrNull { it.id == id } ?: return
        // The entry is removed so a later start finds no stale future for this id.
        if (task.status == PhoenixDownloadStatus.COMPLETED) {
            running.remove(id)
            return
        }

        // Marked DOWNLOADING and saved before the network call, so if the process dies
        // mid-transfer, initialize later finds this status and turns it into PAUSED.
        updateTaskById(id) {
            it.copy(status = PhoenixDownloadStatus.DOWNLOADING, error = "", speedBytesPerSecond = 0L, remainingSeconds = -1L)
        }
        persist()

        val latest = tasks.value.firstOrNull { it.id == id } ?: return
        val tempFile = File(latest.tempPath)
        val finalFile = File(latest.filePath)
        tempFile.parentFile?.mkdirs()

        // Attempt n waits 700 * n ms after a failure, so the two waits are 700 ms and 1400 ms
        // before the third and last attempt.
        val maxAttempts = 3
        var attempt = 1
        var current = latest
        while (attempt <= maxAttempts) {
            var connection: HttpURLConnection? = null
            try {
                if (Thread.currentThread().isInterrupted) throw InterruptedException()
                // Read again each attempt, so changes made to the task in the list since the
                // previous attempt are used.
                current = tasks.value.firstOrNull { it.id == id } ?: return
                // The part file's length is the resume offset; a failed attempt keeps what it
                // wrote, so the next one asks only for the rest.
                var existingBytes = tempFile.length().coerceAtLeast(0L)
                val targetHost = runCatching { URL(current.url).host }.getOrDefault("unknown")
                Log.i(
                    "WiPlayerDownloads",
                    "START title=${current.title} attempt=$attempt/$maxAttempts host=$targetHost existingBytes=$existingBytes"
                )
                connection = (URL(current.url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 20_000
                    readTimeout = 30_000
                    instanceFollowRedirects = true
                    doInput = true
                    useCaches = false
                    setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) WiPlayer/1.0")
                    setRequestProperty("Accept", "*/*")
                    // Requests an uncompressed body, so byte counts line up with Content-Length
                    // and the Range offset.
                    setRequestProperty("Accept-Encoding", "identity")
                    setRequestProperty("Connection", "close")
                    if (existingBytes > 0L) {
                        // Open-ended range: with 5,000,000 bytes on disk the request is
                        // bytes=5000000-.
                        setRequestProperty("Range", "bytes=$existingBytes-")
                    }
                }
                connection.connect()

                val code = connection.responseCode
                Log.i(
                    "WiPlayerDownloads",
                    "RESPONSE title=${current.title} attempt=$attempt/$maxAttempts host=$targetHost http=$code contentLength=${connection.contentLengthLong} contentRange=${connection.getHeaderField("Content-Range") ?: "none"} acceptRanges=${connection.getHeaderField("Accept-Ranges") ?: "unknown"} resumeOffset=$existingBytes"
                )
                // Server ignored the Range request: start over from the beginning. An error status
                // keeps the part file for the next attempt.
                if (existingBytes > 0L && code != HttpURLConnection.HTTP_PARTIAL && code in 200..299) {
                    existingBytes = 0L
                    if (tempFile.exists() && !tempFile.delete()) {
                        throw IOException("Unable to restart incomplete download")
                    }
                }
                if (code !in 200..299) {
                    throw IOException("HTTP $code")
                }
                val contentLength = connection.contentLengthLong
                // A 206 reply's Content-Length covers only the remainder: 5,000,000 bytes on disk
                // plus a 3,000,000-byte reply gives a total of 8,000,000. A 200 reply gives the
                // full size, and a missing length gives -1, which leaves the total unknown and
                // skips the length checks.
                val total = if (code == HttpURLConnection.HTTP_PARTIAL && contentLength > 0) existingBytes + contentLength else contentLength
                if (total > 0) {
                    updateTaskById(id) { it.copy(totalBytes = total, bytesDownloaded = existingBytes) }
                }

                var downloaded = existingBytes
                var lastTick = SystemClock.elapsedRealtime()
                var lastPersistAt = lastTick
                var lastBytes = downloaded
                // The output opens in append mode only when resuming, so a restarted download
                // truncates the stale part file.
                connection.inputStream.use { input ->
                    BufferedInputStream(input, 64 * 1024).use { buffered ->
                        BufferedOutputStream(FileOutputStream(tempFile, existingBytes > 0L), 64 * 1024).use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                if (Thread.currentThread().isInterrupted) throw InterruptedException()
                                val read = buffered.read(buffer)
                                if (read < 0) break
                                if (read == 0) continue
                                output.write(buffer, 0, read)
                                downloaded += read
                                val now = SystemClock.elapsedRealtime()
                                // Progress is published at most every 500 ms. 1,000,000 bytes in
                                // 500 ms gives 2,000,000 B/s, and with 6,000,000 bytes left that
                                // means 3 s remaining. Remaining is -1 when the total is unknown
                                // or the speed is zero.
                                if (now - lastTick >= 500L) {
                                    val elapsedMs = (now - lastTick).coerceAtLeast(1L)
                                    val speed = ((downloaded - lastBytes) * 1000L / elapsedMs).coerceAtLeast(0L)
                                    val remaining = if (total > downloaded && speed > 0L) (total - downloaded) / speed else -1L
                                    updateTaskById(id) {
                                        // totalBytes never drops below its earlier value, so an
                                        // unknown total of -1 cannot overwrite a known size.
                                        it.copy(bytesDownloaded = downloaded, totalBytes = total.coerceAtLeast(it.totalBytes), speedBytesPerSecond = speed, remainingSeconds = remaining)
                                    }
                                    lastTick = now
                                    lastBytes = downloaded
                                }
                                // The in-memory list changes every tick, but SharedPreferences is
                                // written at most every 1.5 s.
                                if (now - lastPersistAt >= 1_500L) {
                                    persist(commit = false)
                                    lastPersistAt = now
                                }
                            }
                            output.flush()
                        }
                    }
                }

                // A stream that ends early counts as a failure and goes to the retry path, which
                // resumes from the bytes already written.
                if (total > 0L && downloaded < total) {
                    throw IOException("Incomplete download (${downloaded} of ${total} bytes)")
                }

                if (Thread.currentThread().isInterrupted) throw InterruptedException()
                updateTaskById(id) {
                    it.copy(bytesDownloaded = downloaded, totalBytes = total.coerceAtLeast(downloaded))
                }

                if (!tempFile.isFile || tempFile.length() <= 0L) {
                    throw IOException("Downloaded media file is empty")
                }
                // On a resumed transfer the part file holds the earlier bytes plus the new ones,
                // so its length must equal the combined total.
                if (total > 0L && tempFile.length() != total) {
                    throw IOException("Final file length mismatch (${tempFile.length()} of ${total} bytes)")
                }

                runCatching {
                    // Forces the part file's data to storage before the rename; a failed sync is
                    // only logged and does not stop the download.
                    RandomAccessFile(tempFile, "rw").use { it.fd.sync() }
                }.onFailure {
                    Log.w("WiPlayerDownloads", "FSYNC_WARNING title=${current.title} message=${it.message}")
                }
                // A previous file at the final path is removed so the rename has a free target.
                if (finalFile.exists() && !finalFile.delete()) {
                    throw IOException("Unable to replace previous downloaded file")
                }
                val partLength = tempFile.length()
                // Fall back to copying when a rename is not possible.
                val finalized = tempFile.renameTo(finalFile) || runCatching {
                    tempFile.copyTo(finalFile, overwrite = true)
                    tempFile.delete()
                    true
                }.getOrDefault(false)
                // The final file must match the part file's length exactly; otherwise any partial
                // copy is removed and the attempt fails.
                if (!finalized || !finalFile.isFile || finalFile.length() != partLength) {
                    runCatching { finalFile.delete() }
                    throw IOException("Unable to finalize downloaded file")
                }
                updateTaskById(id) {
                    it.copy(
                        bytesDownloaded = finalFile.length(),
                        totalBytes = finalFile.length(),
                        status = PhoenixDownloadStatus.COMPLETED,
                        speedBytesPerSecond = 0L,
                        remainingSeconds = 0L,
                        error = ""
                    )
                }
                // commit writes synchronously, so COMPLETED is on disk before the worker returns.
                persist(commit = true)
                return
            } catch (_: InterruptedException) {
                updateTaskById(id) {
                    it.copy(
                        status = PhoenixDownloadStatus.PAUSED,
                        bytesDownloaded = File(it.tempPath).length().coerceAtLeast(0L),
                        speedBytesPerSecond = 0L,
                        remainingSeconds = -1L
                    )
                }
                connection?.disconnect()
                return
            } catch (e: Exception) {
                // Each diagnostic value is wrapped in runCatching, so building the log line cannot
                // throw inside the handler.
                val retryBytes = runCatching { File(current.tempPath).length().coerceAtLeast(0L) }.getOrDefault(-1L)
                val responseCode = runCatching { connection?.responseCode ?: -1 }.getOrDefault(-1)
                val targetHost = runCatching { URL(current.url).host }.getOrDefault("unknown")
                Log.e(
                    "WiPlayerDownloads",
                    "FAIL title=${current.title} attempt=$attempt/$maxAttempts host=$targetHost http=$responseCode bytesOnDisk=$retryBytes exception=${e.javaClass.name} message=${e.message}",
                    e
                )
                if (attempt < maxAttempts) {
                    // An interrupted thread skips the wait; the next attempt then pauses the task.
                    if (!Thread.currentThread().isInterrupted) {
                        // The part file stays, and its length shows as progress while the retry
                        // waits.
                        updateTaskById(id) {
                            it.copy(
                                status = PhoenixDownloadStatus.DOWNLOADING,
                                error = "Retrying download (${attempt}/$maxAttempts)...",
                                bytesDownloaded = File(it.tempPath).length().coerceAtLeast(0L),
                                speedBytesPerSecond = 0L,
                                remainingSeconds = -1L
                            )
                        }
                        try {
                            Thread.sleep(700L * attempt)
                        } catch (_: InterruptedException) {
                            // Restores the interrupt flag that sleep cleared before pausing the
                            // task.
                            Thread.currentThread().interrupt()
                            updateTaskById(id) {
                                it.copy(
                                    status = PhoenixDownloadStatus.PAUSED,
                                    bytesDownloaded = File(it.tempPath).length().coerceAtLeast(0L),
                                    speedBytesPerSecond = 0L,
                                    remainingSeconds = -1L
                                )
                            }
                            connection?.disconnect()
                            return
                        }
                    }
                    attempt += 1
                    continue
                }
                // After the third failure the last exception's message becomes the task's error.
                // The part file is kept, so resume can continue from it and initialize will not
                // drop the task.
                val failureMessage = e.message ?: "Download failed after retries"
                Log.e(
                    "WiPlayerDownloads",
                    "GIVE_UP title=${current.title} attempts=$maxAttempts bytesOnDisk=${File(current.tempPath).length().coerceAtLeast(0L)} error=$failureMessage",
                    e
                )
                updateTaskById(id) {
                    it.copy(
                        status = PhoenixDownloadStatus.FAILED,
                        error = failureMessage,
                        bytesDownloaded = File(it.tempPath).length().coerceAtLeast(0L),
                        speedBytesPerSecond = 0L,
                        remainingSeconds = -1L
                    )
                }
                persist()
                return
            } finally {
                // Runs before each next attempt as well, so every attempt opens a new connection.
                connection?.disconnect()
            }
        }
    }

    @Synchronized
    private fun updateTask(task: PhoenixDownloadTask) {
        // The replaced task moves to the end of the list; the write is saved at once.
        tasks.value = tasks.value.filterNot { it.id == task.id } + task
        persist()
    }

    @Synchronized
    private fun updateTaskById(id: String, transform: (PhoenixDownloadTask) -> PhoenixDownloadTask) {
        // Only the matching task is transformed, and an unknown id leaves the list unchanged.
        // Nothing is saved here, so callers choose when to persist.
        tasks.value = tasks.value.map { if (it.id == id) transform(it) else it }
    }

    @Synchronized
    private fun persist(commit: Boolean = false) {
        // Before initialize there is no context to write with, so changes stay in memory only.
        val context = appContext ?: return
        val array = JSONArray()
        // The whole list is written on every call; these keys must match the ones load reads.
        tasks.value.forEach { task ->
            array.put(
                JSONObject().apply {
                    put("id", task.id)
                    put("title", task.title)
                    put("url", task.url)
                    put("filePath", task.filePath)
                    put("tempPath", task.tempPath)
                    put("category", task.category.name)
                    put("groupTitle", task.groupTitle)
                    put("seriesId", task.seriesId)
                    put("logoUrl", task.logoUrl)
                    put("posterPath", task.posterPath)
                    put("bytes", task.bytesDownloaded)
                    put("total", task.totalBytes)
                    put("speed", task.speedBytesPerSecond)
                    put("remaining", task.remainingSeconds)
                    put("status", task.status.name)
                    put("error", task.error)
                }
            )
        }
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_TASKS, array.toString())
        // commit blocks until written; apply returns at once and writes in the background.
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    private fun load(context: Context): List<PhoenixDownloadTask> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_TASKS, "[]")
            ?: "[]"
        // Any parse error yields an empty list. Missing fields become empty strings or 0,
        // remaining defaults to -1, an unknown category falls back to MOVIES and an unknown status
        // falls back to PAUSED.
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    add(
                        PhoenixDownloadTask(
                            id = obj.optString("id"),
                            title = obj.optString("title"),
                            url = obj.optString("url"),
                            filePath = obj.optString("filePath"),
                            tempPath = obj.optString("tempPath"),
                            category = runCatching { PlaylistCategory.valueOf(obj.optString("category")) }.getOrDefault(PlaylistCategory.MOVIES),
                            groupTitle = obj.optString("groupTitle"),
                            seriesId = obj.optString("seriesId"),
                            logoUrl = obj.optString("logoUrl"),
                            posterPath = obj.optString("posterPath"),
                            bytesDownloaded = obj.optLong("bytes"),
                            totalBytes = obj.optLong("total"),
                            speedBytesPerSecond = obj.optLong("speed"),
                            remainingSeconds = obj.optLong("remaining", -1L),
                            status = runCatching { PhoenixDownloadStatus.valueOf(obj.optString("status")) }.getOrDefault(PhoenixDownloadStatus.PAUSED),
                            error = obj.optString("error")
                        )
                    )
                }
            }
        }.getOrDefault(emptyList())
    }
}
