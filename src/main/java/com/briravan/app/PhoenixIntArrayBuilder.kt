/*
 * Collects ints in a primitive array that doubles when full, starting at capacity four or more,
 * and toIntArray returns a copy trimmed to count.
 */
package com.briravan.app

internal class PhoenixIntArrayBuilder(initialCapacity: Int = 32) {
    private var values = IntArray(initialCapacity.coerceAtLeast(4))
    private var count = 0

    fun add(value: Int) {
        if (count == values.size) {
            values = values.copyOf((values.size * 2).coerceAtLeast(8))
        }
        values[count++] = value
    }

    fun toIntArray(): IntArray = values.copyOf(count)
}
