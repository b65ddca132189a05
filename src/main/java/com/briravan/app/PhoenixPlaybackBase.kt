/*
 * Pairs the live and movie prefixes as one immutable value.
 */
package com.briravan.app

internal data class PhoenixPlaybackBase(
    val livePrefix: String,
    val moviePrefix: String
)
