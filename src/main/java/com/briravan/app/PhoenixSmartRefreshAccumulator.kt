/*
 * Collects playlist items into four deduplicated smart sections: sports, kids, documentary and
 * anime. Both add paths classify items outside the lock and touch the lists and seen-key sets only
 * inside it. Snapshot copies all four lists under the same lock, so it never shows part of a batch
 * from addAll. One item can land in several sections.
 */
package com.briravan.app

import java.util.ArrayList
import java.util.HashSet

internal class PhoenixSmartRefreshAccumulator {
    private val lock = Any()
    private val sports = ArrayList<PlaylistItem>()
    private val kids = ArrayList<PlaylistItem>()
    private val documentary = ArrayList<PlaylistItem>()
    private val anime = ArrayList<PlaylistItem>()
    /**
     * Media keys already taken in each section; the first item with a key wins and later ones are
     * dropped.
     */
    private val sportsSeen = HashSet<String>()
    private val kidsSeen = HashSet<String>()
    private val documentarySeen = HashSet<String>()
    private val animeSeen = HashSet<String>()

    fun add(item: PlaylistItem) {
        val key = phoenixMediaKey(item)
        val isSport = item.category == PlaylistCategory.LIVE && phoenixIsSportCandidate(item, "")
        // Exhaustive over the three categories: live items use the live kids test, movies and
        // series the animation test, so a new category needs a branch here.
        val isKids = when (item.category) {
            PlaylistCategory.LIVE -> phoenixIsLiveKidsCandidate(item)
            PlaylistCategory.MOVIES,
            PlaylistCategory.SERIES -> phoenixIsKidsAnimationCandidate(item)
        }
        val isDocumentary = phoenixIsDocumentaryCandidate(item)
        // Anime, like sports, skips LIVE items, while the documentary test applies to every
        // category.
        val isAnime = item.category != PlaylistCategory.LIVE && phoenixIsAnimeAnimationCandidate(item)
        synchronized(lock) {
            if (isSport && sportsSeen.add(key)) sports.add(item)
            if (isKids && kidsSeen.add(key)) kids.add(item)
            if (isDocumentary && documentarySeen.add(key)) documentary.add(item)
            if (isAnime && animeSeen.add(key)) anime.add(item)
        }
    }

    fun addAll(items: List<PlaylistItem>) {
        // Empty input returns without taking the lock.
        if (items.isEmpty()) return
        val localSports = ArrayList<Pair<String, PlaylistItem>>()
        val localKids = ArrayList<Pair<String, PlaylistItem>>()
        val localDocumentary = ArrayList<Pair<String, PlaylistItem>>()
        val localAnime = ArrayList<Pair<String, PlaylistItem>>()
        // Same rules as add, but matches are staged with their keys so the lock is taken once per
        // batch.
        items.forEach { item ->
            val key = phoenixMediaKey(item)
            if (item.category == PlaylistCategory.LIVE && phoenixIsSportCandidate(item, "")) {
                localSports.add(key to item)
            }
            val kidsMatch = when (item.category) {
                PlaylistCategory.LIVE -> phoenixIsLiveKidsCandidate(item)
                PlaylistCategory.MOVIES,
                PlaylistCategory.SERIES -> phoenixIsKidsAnimationCandidate(item)
            }
            if (kidsMatch) {
                localKids.add(key to item)
            }
            if (phoenixIsDocumentaryCandidate(item)) {
                localDocumentary.add(key to item)
            }
            if (item.category != PlaylistCategory.LIVE && phoenixIsAnimeAnimationCandidate(item)) {
                localAnime.add(key to item)
            }
        }
        synchronized(lock) {
            // Duplicates within the batch are dropped too, keeping the earliest in list order.
            localSports.forEach { (key, item) ->
                if (sportsSeen.add(key)) sports.add(item)
            }
            localKids.forEach { (key, item) ->
                if (kidsSeen.add(key)) kids.add(item)
            }
            localDocumentary.forEach { (key, item) ->
                if (documentarySeen.add(key)) documentary.add(item)
            }
            localAnime.forEach { (key, item) ->
                if (animeSeen.add(key)) anime.add(item)
            }
        }
    }

    /**
     * toList copies, so later adds do not change a returned snapshot.
     */
    fun snapshot(): PhoenixPreparedSmartSnapshot = synchronized(lock) {
        PhoenixPreparedSmartSnapshot(
            sports = sports.toList(),
            kids = kids.toList(),
            documentary = documentary.toList(),
            anime = anime.toList()
        )
    }
}
