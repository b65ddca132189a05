/*
 * Holds one guide entry's title, with optional time labels and description.
 */
package com.briravan.app

data class PhoenixEpgProgram(
    val title: String,
    val startLabel: String = "",
    val endLabel: String = "",
    val description: String = "",
)
