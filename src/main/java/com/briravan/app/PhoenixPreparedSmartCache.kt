/*
 * A concurrent map of prepared smart sections whose keys are trimmed and lowercased, so " Movies "
 * and "movies" read and write the same entry.
 */
package com.briravan.app

import java.util.concurrent.ConcurrentHashMap

internal object PhoenixPreparedSmartCache {
    private val sections = ConcurrentHashMap<String, PhoenixPreparedSmartSection>()

    fun get(section: String): PhoenixPreparedSmartSection? {
        return sections[section.trim().lowercase()]
    }

    fun put(section: String, value: PhoenixPreparedSmartSection) {
        sections[section.trim().lowercase()] = value
    }

    fun clear() {
        sections.clear()
    }
}
