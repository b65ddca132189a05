/*
 * Lists the theme styles; each label differs from its constant name, e.g. CRIMSON shows as
 * "Midnight Lime".
 */
package com.briravan.app

internal enum class PhoenixThemeStyle(val label: String) {
    CLASSIC("Dark Mode"),
    MIDNIGHT("Copper Slate"),
    CRIMSON("Midnight Lime"),
    EMERALD("Forest Ember"),
}
