/*
 * Declares three glyph constants, BRUSH, LOCK and KEY, carrying no data.
 */
package com.briravan.app

enum class PhoenixCustomGlyph {
    BRUSH,
    LOCK,
    KEY,
}
