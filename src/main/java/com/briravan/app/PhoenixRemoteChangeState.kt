/*
 * Names the four outcomes a remote change probe can report, including UNKNOWN and FAILED.
 */
package com.briravan.app

internal enum class PhoenixRemoteChangeState {
    UNCHANGED,
    CHANGED,
    UNKNOWN,
    FAILED
}
