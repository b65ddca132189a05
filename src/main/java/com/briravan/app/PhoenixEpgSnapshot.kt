/*
 * Immutable bundle of now, next and listed EPG programs, timestamped with elapsedRealtime when
 * built.
 */
package com.briravan.app

import android.os.SystemClock

private data class PhoenixEpgSnapshot(
    val now: PhoenixEpgProgram? = null,
    val next: PhoenixEpgProgram? = null,
    val programs: List<PhoenixEpgProgram> = emptyList(),
    val fetchedAtMs: Long = SystemClock.elapsedRealtime()
)
