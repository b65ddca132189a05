/*
 * A thread-safe set of playlist categories that are awaiting a catalog update, with every access
 * guarded by one lock.
 */
package com.briravan.app

private object PhoenixPendingCatalogUpdates {
    private val lock = Any()
    private val pending = linkedSetOf<PlaylistCategory>()

    /**
     * Returns true only if SERIES was newly added, because the LIVE and MOVIES additions do not
     * affect the result.
     */
    fun markAllBasePending(): Boolean = synchronized(lock) {
        pending += PlaylistCategory.LIVE
        pending += PlaylistCategory.MOVIES
        pending.add(PlaylistCategory.SERIES)
    }

    fun isPending(category: PlaylistCategory): Boolean = synchronized(lock) {
        category in pending
    }

    fun clear(category: PlaylistCategory): Boolean = synchronized(lock) {
        pending.remove(category)
    }

    fun clearAll() = synchronized(lock) {
        pending.clear()
    }
}
