/*
 * Tallies only the bytes that read and skip actually return. bytesRead is volatile, so a progress
 * reader on another thread sees recent counts.
 */
package com.briravan.app

import java.io.FilterInputStream
import java.io.InputStream

/**
 * Counts the bytes read through it, before any decoding above it, for download progress.
 */
internal class PhoenixCountingInputStream(input: InputStream) : FilterInputStream(input) {
    @Volatile
    var bytesRead = 0L
        private set

    /**
     * The -1 returned at end of stream is not counted.
     */
    override fun read(): Int = super.read().also { if (it >= 0) bytesRead++ }

    override fun read(
        b: ByteArray,
        off: Int,
        len: Int
    ): Int = super.read(b, off, len).also { if (it > 0) bytesRead += it }

    override fun skip(n: Long): Long = super.skip(n).also { bytesRead += it }
}
