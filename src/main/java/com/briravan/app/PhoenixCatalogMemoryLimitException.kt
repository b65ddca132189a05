/*
 * An IllegalStateException subclass carrying only a message, so callers can catch it separately.
 */
package com.briravan.app

private class PhoenixCatalogMemoryLimitException(message: String) : IllegalStateException(message)
