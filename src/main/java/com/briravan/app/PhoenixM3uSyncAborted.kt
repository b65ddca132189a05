/*
 * Private unchecked exception type with no message, cause or extra state.
 */
package com.briravan.app

private class PhoenixM3uSyncAborted : RuntimeException()
