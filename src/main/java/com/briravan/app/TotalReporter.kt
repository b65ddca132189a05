/*
 * Builds a suspend callback that tags each reported total with the fixed type label.
 */
package com.briravan.app

private fun totalReporter(
    onTotal: suspend (String, Long) -> Unit,
    type: String
): suspend (Long) -> Unit {
    return { total ->
        onTotal(type, total)
    }
}
