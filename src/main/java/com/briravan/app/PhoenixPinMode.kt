/*
 * Names the four modes a PIN flow can run in.
 */
package com.briravan.app

internal enum class PhoenixPinMode {
    SETUP,
    UNLOCK,
    HIDE_CATEGORY,
    DISABLE
}
