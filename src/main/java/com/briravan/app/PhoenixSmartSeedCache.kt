/*
 * Keeps one smart seed (signature plus playlist items) per section in a process-wide concurrent
 * map; get and put key on the section trimmed and lowercased with Locale.ROOT, so " Music " and
 * "music" share an entry.
 */
package com.briravan.app

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

internal object PhoenixSmartSeedCache {
    private val values = ConcurrentHashMap<String, PhoenixSmartSeed>()

    operator fun get(section: String): PhoenixSmartSeed? =
        values[section.trim().lowercase(Locale.ROOT)]

    fun put(section: String, signature: String, items: List<PlaylistItem>) {
        values[section.trim().lowercase(Locale.ROOT)] =
            PhoenixSmartSeed(signature = signature, items = items)
    }

    fun clear() {
        values.clear()
    }
}
