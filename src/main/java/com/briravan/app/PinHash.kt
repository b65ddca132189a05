package com.briravan.app

import android.content.Context
import java.security.MessageDigest

// The hidden-content PIN (kept only as a salted hash), whether hiding is on, what is hidden and
// the group hidden last.

internal fun pinHash(context: Context, pin: String): String {
    val salt = getPhoenixDeviceId(context)
    return MessageDigest.getInstance("SHA-256").digest("$salt:$pin".toByteArray())
        .joinToString("") { "%02x".format(it) }
}
