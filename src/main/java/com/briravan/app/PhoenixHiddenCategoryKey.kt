/*
 * Trimming and lowercasing make " Drama" and "drama" the same hidden group.
 */
package com.briravan.app

internal fun phoenixHiddenCategoryKey(category: PlaylistCategory, group: String): String =
    "group|${category.name}|${group.trim().lowercase()}"
