/*
 * Stores cast portraits as JPEG files in the app cache directory, one file for each normalized
 * actor name, named by its SHA-256 hash. Reads refresh a file's modification time, and each
 * successful write then trims the directory, so modification time is the recency order used to
 * evict files until the total is at most 10 MiB. Failures return null or skip silently instead of
 * throwing.
 */
package com.briravan.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.security.MessageDigest

private object PhoenixCastPortraitDiskCache {
    private const val MAX_BYTES = 10L * 1024L * 1024L

    private fun directory(context: Context): File = File(context.cacheDir, "phoenix_cast_portraits")

    private fun fileFor(context: Context, actorName: String): File? {
        val key = phoenixCommonsNormalizedSearchText(actorName)
        if (key.isBlank()) return null
        // Hashing the normalized name gives a 64-character lowercase hex filename, whatever
        // characters the actor name contains.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte.toInt() and 0xff) }
        return File(directory(context), "$digest.jpg")
    }

    fun get(context: Context, actorName: String): Bitmap? {
        val file = runCatching { fileFor(context, actorName) }.getOrNull() ?: return null
        if (!file.isFile || file.length() <= 0L) return null
        // A decode that throws or returns null falls through to the elvis branch, which deletes
        // the unreadable file and still returns null; a successful read touches the timestamp so
        // trim counts the file as recently used.
        return runCatching { BitmapFactory.decodeFile(file.absolutePath) }
            .getOrNull()
            ?.also { runCatching { file.setLastModified(System.currentTimeMillis()) } }
            ?: runCatching {
                file.delete()
                null
            }.getOrNull()
    }

    fun put(context: Context, actorName: String, bitmap: Bitmap) {
        if (bitmap.width <= 0 || bitmap.height <= 0) return
        val target = runCatching { fileFor(context, actorName) }.getOrNull() ?: return
        val dir = target.parentFile ?: return
        if (!dir.exists() && !dir.mkdirs()) return
        // Encoding into a .part file first keeps a failed compress from leaving a truncated .jpg,
        // and trim skips .part files because their extension is not jpg.
        val temp = File(dir, "${target.name}.part")
        val saved = runCatching {
            temp.outputStream().use { stream ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 82, stream)) {
                    throw IOException("Unable to encode cast portrait")
                }
                stream.flush()
            }
            if (target.exists()) target.delete()
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = true)
                temp.delete()
            }
        }.isSuccess
        if (!saved) runCatching { temp.delete() }
        if (saved) trim(dir)
    }

    private fun trim(dir: File) {
        val files = dir.listFiles().orEmpty()
            .filter { it.isFile && it.extension.equals("jpg", ignoreCase = true) }
        var total = files.sumOf { it.length() }
        // Evict the least recently used portraits until the cache fits its size limit.
        files.sortedBy { it.lastModified() }.forEach { file ->
            if (total <= MAX_BYTES) return
            val size = file.length()
            if (runCatching { file.delete() }.getOrDefault(false)) total -= size
        }
    }
}
