/*
 * One provider category with its id, name, item count and sports item count.
 */
package com.briravan.app

internal data class PhoenixProviderCategoryRow(
    val id: String,
    val name: String,
    val count: Int = 0,
    val sportsCount: Int = 0
)
