package com.briravan.app

/**
 * Where the browser returns after the player; a playlist change drops it.
 */
internal class PhoenixBrowseReturnState
