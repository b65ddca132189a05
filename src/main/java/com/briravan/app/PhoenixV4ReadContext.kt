/*
 * Holds per-read state: a shared string list and a three-level cache of playback URL prefixes
 * keyed by server, then username, then password.
 */
package com.briravan.app

import java.net.URLEncoder
import java.util.IdentityHashMap

private class PhoenixV4ReadContext {
    val sharedStrings = ArrayList<String>(512)
    /**
     * IdentityHashMap compares keys by reference, so equal strings held in different String
     * objects get separate cache entries.
     */
    private val servers = IdentityHashMap<String, IdentityHashMap<String, IdentityHashMap<String, PhoenixPlaybackBase>>>()

    fun playbackBase(server: String, username: String, password: String): PhoenixPlaybackBase {
        val users = servers.getOrPut(server) { IdentityHashMap() }
        val passwords = users.getOrPut(username) { IdentityHashMap() }
        return passwords.getOrPut(password) {
            val normalizedServer = server.trimEnd('/')
            val encodedUser = URLEncoder.encode(username, "UTF-8")
            val encodedPassword = URLEncoder.encode(password, "UTF-8")
            PhoenixPlaybackBase(
                livePrefix = "$normalizedServer/live/$encodedUser/$encodedPassword/",
                moviePrefix = "$normalizedServer/movie/$encodedUser/$encodedPassword/",
            )
        }
    }
}
