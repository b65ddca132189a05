/*
 * Enumerates exactly two main routes, HOME and DOWNLOADS, as a closed set.
 */
package com.briravan.app

internal enum class PhoenixMainRoute {
    HOME,
    DOWNLOADS
}
