package com.briravan.app

/**
 * Extends IllegalStateException, so handlers for that type also catch it.
 */
internal class PhoenixCatalogMemoryLimitException(message: String) : IllegalStateException(message)
