/*
 * Produces the lowercase hex of SHA-256 over "salt:pin", which is 64 characters long.
 */
package com.briravan.app

import android.content.Context
import java.security.MessageDigest

/**
 * The hidden-content PIN as it is kept: a hash salted with the device id.
 */
internal fun pinHash(context: Context, pin: String): String {
    val salt = getPhoenixDeviceId(context)
    // Because the salt is the device id, a stored hash matches only while getPhoenixDeviceId
    // returns the same value.
    return MessageDigest.getInstance("SHA-256").digest("$salt:$pin".toByteArray())
        .joinToString("") { "%02x".format(it) }
}
