/*
 * Holds one package-wide integer constant.
 */
package com.briravan.app

internal const val CATALOG_MAGIC = 0x50485836 // "PHX6"
