/*
 * Groups the sizing values for stream batches, reader and char buffers, and the number of parallel
 * fallback pages.
 */
package com.briravan.app

private data class PhoenixPerformanceProfile(
    val streamBatchSize: Int,
    val readerBufferBytes: Int,
    val charBufferChars: Int,
    val fallbackParallelPages: Int
)
